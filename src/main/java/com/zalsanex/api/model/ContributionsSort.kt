/*
 * Models a closed set of sort options as singleton objects that each carry one wire string, plus
 * an Unknown case that keeps any other string instead of failing. The Serializer writes an
 * instance as its value string and reads a string back through valueOf, so the companion lookup is
 * the one place where text becomes a case. Because Unknown holds the raw text, a value that is
 * read and then written again comes out unchanged even when it matches no known case. The class is
 * also java.io.Serializable, and the Serializer keeps its singleton identity across Java
 * deserialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * Binding the custom serializer makes every property of this type encode as a bare string rather
 * than as a structured object with a type discriminator.
 */
@Serializable(with = ContributionsSort.Serializer::class)
sealed class ContributionsSort : java.io.Serializable {
  /**
   * For every known object this equals value, and Unknown mirrors its raw string here too, so the
   * two properties never differ.
   */
  abstract val name: String

  /**
   * This is the exact string written and read by the Serializer. valueOf compares against it
   * case-sensitively, so "billing" becomes Unknown("billing") rather than Billing.
   */
  abstract val value: String

  /**
   * Each known case is a data object, so equality checks and Java deserialization resolve to this
   * single instance, and toString yields the wire string.
   */
  data object AuthenticatedMemberRatingHighToLow : ContributionsSort() {
    override val name: String = "AuthenticatedMemberRatingHighToLow"

    override val value: String = "AuthenticatedMemberRatingHighToLow"

    override fun toString(): String = value
  }

  data object AuthenticatedMemberRatingLowToHigh : ContributionsSort() {
    override val name: String = "AuthenticatedMemberRatingLowToHigh"

    override val value: String = "AuthenticatedMemberRatingLowToHigh"

    override fun toString(): String = value
  }

  data object AverageRatingHighToLow : ContributionsSort() {
    override val name: String = "AverageRatingHighToLow"

    override val value: String = "AverageRatingHighToLow"

    override fun toString(): String = value
  }

  data object AverageRatingLowToHigh : ContributionsSort() {
    override val name: String = "AverageRatingLowToHigh"

    override val value: String = "AverageRatingLowToHigh"

    override fun toString(): String = value
  }

  data object Billing : ContributionsSort() {
    override val name: String = "Billing"

    override val value: String = "Billing"

    override fun toString(): String = value
  }

  data object FilmDurationLongestFirst : ContributionsSort() {
    override val name: String = "FilmDurationLongestFirst"

    override val value: String = "FilmDurationLongestFirst"

    override fun toString(): String = value
  }

  data object FilmDurationShortestFirst : ContributionsSort() {
    override val name: String = "FilmDurationShortestFirst"

    override val value: String = "FilmDurationShortestFirst"

    override fun toString(): String = value
  }

  data object FilmName : ContributionsSort() {
    override val name: String = "FilmName"

    override val value: String = "FilmName"

    override fun toString(): String = value
  }

  data object FilmPopularity : ContributionsSort() {
    override val name: String = "FilmPopularity"

    override val value: String = "FilmPopularity"

    override fun toString(): String = value
  }

  data object FilmPopularityThisMonth : ContributionsSort() {
    override val name: String = "FilmPopularityThisMonth"

    override val value: String = "FilmPopularityThisMonth"

    override fun toString(): String = value
  }

  data object FilmPopularityThisWeek : ContributionsSort() {
    override val name: String = "FilmPopularityThisWeek"

    override val value: String = "FilmPopularityThisWeek"

    override fun toString(): String = value
  }

  data object FilmPopularityThisYear : ContributionsSort() {
    override val name: String = "FilmPopularityThisYear"

    override val value: String = "FilmPopularityThisYear"

    override fun toString(): String = value
  }

  data object MemberRatingHighToLow : ContributionsSort() {
    override val name: String = "MemberRatingHighToLow"

    override val value: String = "MemberRatingHighToLow"

    override fun toString(): String = value
  }

  data object MemberRatingLowToHigh : ContributionsSort() {
    override val name: String = "MemberRatingLowToHigh"

    override val value: String = "MemberRatingLowToHigh"

    override fun toString(): String = value
  }

  data object RatingHighToLow : ContributionsSort() {
    override val name: String = "RatingHighToLow"

    override val value: String = "RatingHighToLow"

    override fun toString(): String = value
  }

  data object RatingLowToHigh : ContributionsSort() {
    override val name: String = "RatingLowToHigh"

    override val value: String = "RatingLowToHigh"

    override fun toString(): String = value
  }

  data object ReleaseDateEarliestFirst : ContributionsSort() {
    override val name: String = "ReleaseDateEarliestFirst"

    override val value: String = "ReleaseDateEarliestFirst"

    override fun toString(): String = value
  }

  data object ReleaseDateLatestFirst : ContributionsSort() {
    override val name: String = "ReleaseDateLatestFirst"

    override val value: String = "ReleaseDateLatestFirst"

    override fun toString(): String = value
  }

  /** Holds a sort value this client does not know about. */
  data class Unknown(
    override val value: String,
  ) : ContributionsSort() {
    /**
     * Unknown instances are equal exactly when their strings match, because the data class
     * compares only its constructor property. For example, two calls of valueOf("Foo") give equal
     * results.
     */
    override val name: String = value

    override fun toString(): String = value
  }

  /**
   * A single shared serializer handles both directions, delegating parsing to the companion's
   * valueOf.
   */
  internal object Serializer : KSerializer<ContributionsSort>, java.io.Serializable {
    /**
     * The descriptor declares a primitive string kind, so a format such as JSON emits a plain
     * string literal for this type.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.zalsanex.api.model.ContributionsSortSerializer", PrimitiveKind.STRING)

    /**
     * Java deserialization would otherwise create a second Serializer instance, and returning the
     * object keeps only one.
     */
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, value: ContributionsSort) {
      // Unknown writes back its stored text, so reading "NewSort" and serializing it again
      // produces "NewSort".
      encoder.encodeString(value.value)
    }

    /**
     * This never throws for an unrecognised string, because anything outside the known set becomes
     * Unknown.
     */
    override fun deserialize(decoder: Decoder): ContributionsSort = valueOf(decoder.decodeString())
  }

  companion object {
    /**
     * Lists the 18 known cases in a fixed order that differs from the alphabetical order of
     * valueOf. Unknown is never included, so a value read from input may fall outside this list.
     */
    val entries: List<ContributionsSort> = listOf(Billing, FilmName, ReleaseDateLatestFirst,
        ReleaseDateEarliestFirst, AuthenticatedMemberRatingHighToLow, AuthenticatedMemberRatingLowToHigh,
        MemberRatingHighToLow, MemberRatingLowToHigh, AverageRatingHighToLow, AverageRatingLowToHigh,
        RatingHighToLow, RatingLowToHigh, FilmDurationShortestFirst, FilmDurationLongestFirst, FilmPopularity,
        FilmPopularityThisWeek, FilmPopularityThisMonth, FilmPopularityThisYear)

    /**
     * Matches the whole string exactly, and a differently cased or padded string falls to the else
     * branch. A new case needs a branch here and an entry in entries, or it will parse as Unknown
     * and be missing from the list.
     */
    fun valueOf(`value`: String): ContributionsSort = when (value) {
      "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
      "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
      "AverageRatingHighToLow" -> AverageRatingHighToLow
      "AverageRatingLowToHigh" -> AverageRatingLowToHigh
      "Billing" -> Billing
      "FilmDurationLongestFirst" -> FilmDurationLongestFirst
      "FilmDurationShortestFirst" -> FilmDurationShortestFirst
      "FilmName" -> FilmName
      "FilmPopularity" -> FilmPopularity
      "FilmPopularityThisMonth" -> FilmPopularityThisMonth
      "FilmPopularityThisWeek" -> FilmPopularityThisWeek
      "FilmPopularityThisYear" -> FilmPopularityThisYear
      "MemberRatingHighToLow" -> MemberRatingHighToLow
      "MemberRatingLowToHigh" -> MemberRatingLowToHigh
      "RatingHighToLow" -> RatingHighToLow
      "RatingLowToHigh" -> RatingLowToHigh
      "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
      "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
      else -> Unknown(value)
    }

  }
}
