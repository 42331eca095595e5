/*
 * Models the sort options for film collection detail requests as a sealed class: each known option
 * is a singleton object whose name and value are the same string, and any other string becomes an
 * Unknown that keeps it unchanged. The nested Serializer writes an instance as its value string
 * and reads one back through the companion's valueOf. Because of that, a value the code does not
 * recognise still decodes, as Unknown, rather than failing. getEntries lists the known objects in
 * a fixed order that leaves out Unknown.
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
 * Binds the custom serializer so that kotlinx.serialization handles every subtype as a single
 * string, instead of using the default sealed-class encoding with a type discriminator.
 */
@Serializable(GetFilmCollectionDetailsSort.Serializer::class)
public sealed class GetFilmCollectionDetailsSort : java.io.Serializable {
  /**
   * Name of the sort option; for [Unknown] this is the raw value.
   */
  public abstract val name: String

  /**
   * The string that goes over the wire; each subtype's toString returns it, so string templates
   * produce the wire form.
   */
  public abstract val value: String

  /**
   * Handles the whole hierarchy, so subtypes need no serializers of their own.
   */
  public object Serializer : KSerializer<GetFilmCollectionDetailsSort>, java.io.Serializable {
    /**
     * The STRING primitive kind makes formats treat the value as a bare string; in JSON, FilmName
     * appears as "FilmName".
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.zalsanex.api.model.GetFilmCollectionDetailsSortSerializer",
        PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): GetFilmCollectionDetailsSort {
      // Any string is accepted and matched exactly, including case, so "filmname" decodes to
      // Unknown("filmname") and not to FilmName.
      val decodedValue = decoder.decodeString()
      return GetFilmCollectionDetailsSort.valueOf(decodedValue)
    }

    override fun serialize(encoder: Encoder, `value`: GetFilmCollectionDetailsSort) {
      // Writes value rather than name; the two are equal for every subtype, and this lets
      // Unknown("X") encode as "X" and decode back to an equal Unknown("X").
      encoder.encodeString(value.value)
    }
  }

  /**
   * Each known option is a data object, so it has one instance with generated equals and hashCode;
   * the toString override returns the same text as the object's simple name.
   */
  public data object AuthenticatedMemberRatingHighToLow : GetFilmCollectionDetailsSort() {
    override val name: String = "AuthenticatedMemberRatingHighToLow"

    override val value: String = "AuthenticatedMemberRatingHighToLow"

    override fun toString(): String = value
  }

  public data object AuthenticatedMemberRatingLowToHigh : GetFilmCollectionDetailsSort() {
    override val name: String = "AuthenticatedMemberRatingLowToHigh"

    override val value: String = "AuthenticatedMemberRatingLowToHigh"

    override fun toString(): String = value
  }

  public data object AverageRatingHighToLow : GetFilmCollectionDetailsSort() {
    override val name: String = "AverageRatingHighToLow"

    override val value: String = "AverageRatingHighToLow"

    override fun toString(): String = value
  }

  public data object AverageRatingLowToHigh : GetFilmCollectionDetailsSort() {
    override val name: String = "AverageRatingLowToHigh"

    override val value: String = "AverageRatingLowToHigh"

    override fun toString(): String = value
  }

  public data object FilmDurationLongestFirst : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmDurationLongestFirst"

    override val value: String = "FilmDurationLongestFirst"

    override fun toString(): String = value
  }

  public data object FilmDurationShortestFirst : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmDurationShortestFirst"

    override val value: String = "FilmDurationShortestFirst"

    override fun toString(): String = value
  }

  public data object FilmName : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmName"

    override val value: String = "FilmName"

    override fun toString(): String = value
  }

  public data object FilmPopularity : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularity"

    override val value: String = "FilmPopularity"

    override fun toString(): String = value
  }

  public data object FilmPopularityThisMonth : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityThisMonth"

    override val value: String = "FilmPopularityThisMonth"

    override fun toString(): String = value
  }

  public data object FilmPopularityThisWeek : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityThisWeek"

    override val value: String = "FilmPopularityThisWeek"

    override fun toString(): String = value
  }

  public data object FilmPopularityThisYear : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityThisYear"

    override val value: String = "FilmPopularityThisYear"

    override fun toString(): String = value
  }

  public data object FilmPopularityWithFriends : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityWithFriends"

    override val value: String = "FilmPopularityWithFriends"

    override fun toString(): String = value
  }

  public data object FilmPopularityWithFriendsThisMonth : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityWithFriendsThisMonth"

    override val value: String = "FilmPopularityWithFriendsThisMonth"

    override fun toString(): String = value
  }

  public data object FilmPopularityWithFriendsThisWeek : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityWithFriendsThisWeek"

    override val value: String = "FilmPopularityWithFriendsThisWeek"

    override fun toString(): String = value
  }

  public data object FilmPopularityWithFriendsThisYear : GetFilmCollectionDetailsSort() {
    override val name: String = "FilmPopularityWithFriendsThisYear"

    override val value: String = "FilmPopularityWithFriendsThisYear"

    override fun toString(): String = value
  }

  public data object MemberRatingHighToLow : GetFilmCollectionDetailsSort() {
    override val name: String = "MemberRatingHighToLow"

    override val value: String = "MemberRatingHighToLow"

    override fun toString(): String = value
  }

  public data object MemberRatingLowToHigh : GetFilmCollectionDetailsSort() {
    override val name: String = "MemberRatingLowToHigh"

    override val value: String = "MemberRatingLowToHigh"

    override fun toString(): String = value
  }

  public data object ReleaseDateEarliestFirst : GetFilmCollectionDetailsSort() {
    override val name: String = "ReleaseDateEarliestFirst"

    override val value: String = "ReleaseDateEarliestFirst"

    override fun toString(): String = value
  }

  public data object ReleaseDateLatestFirst : GetFilmCollectionDetailsSort() {
    override val name: String = "ReleaseDateLatestFirst"

    override val value: String = "ReleaseDateLatestFirst"

    override fun toString(): String = value
  }

  /**
   * A data class, so two instances with the same value are equal. It can also be built directly
   * with a known string: Unknown("FilmName") serializes exactly like FilmName but is not equal to
   * it.
   */
  public data class Unknown(
    override val value: String,
  ) : GetFilmCollectionDetailsSort() {
    /**
     * There is no separate option name here, so name repeats the raw value.
     */
    override val name: String = value

    override fun toString(): String = value
  }

  /**
   * A new option needs its own object, an entry in this list and a branch in valueOf; if it is
   * missing from valueOf, decoding its string yields Unknown.
   */
  public companion object {
    /**
     * Holds the 19 known objects in an order that differs from their declaration order. Unknown is
     * left out because it has no single instance to list.
     */
    private val entries: List<GetFilmCollectionDetailsSort> = listOf(
        FilmName,
        ReleaseDateLatestFirst,
        ReleaseDateEarliestFirst,
        AuthenticatedMemberRatingHighToLow,
        AuthenticatedMemberRatingLowToHigh,
        MemberRatingHighToLow,
        MemberRatingLowToHigh,
        AverageRatingHighToLow,
        AverageRatingLowToHigh,
        FilmDurationShortestFirst,
        FilmDurationLongestFirst,
        FilmPopularity,
        FilmPopularityThisWeek,
        FilmPopularityThisMonth,
        FilmPopularityThisYear,
        FilmPopularityWithFriends,
        FilmPopularityWithFriendsThisWeek,
        FilmPopularityWithFriendsThisMonth,
        FilmPopularityWithFriendsThisYear,
    )

    /**
     * Never throws; any string without an exact branch falls through to a new Unknown. For
     * example, "FilmPopularityThisWeek" returns the existing object, while "" returns Unknown("").
     * Each lookup returns the same singleton for a known string, so comparing by identity works
     * for known options but not for Unknown.
     */
    public fun valueOf(`value`: String): GetFilmCollectionDetailsSort = when (value) {
        "FilmName" -> FilmName
        "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
        "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
        "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
        "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
        "MemberRatingHighToLow" -> MemberRatingHighToLow
        "MemberRatingLowToHigh" -> MemberRatingLowToHigh
        "AverageRatingHighToLow" -> AverageRatingHighToLow
        "AverageRatingLowToHigh" -> AverageRatingLowToHigh
        "FilmDurationShortestFirst" -> FilmDurationShortestFirst
        "FilmDurationLongestFirst" -> FilmDurationLongestFirst
        "FilmPopularity" -> FilmPopularity
        "FilmPopularityThisWeek" -> FilmPopularityThisWeek
        "FilmPopularityThisMonth" -> FilmPopularityThisMonth
        "FilmPopularityThisYear" -> FilmPopularityThisYear
        "FilmPopularityWithFriends" -> FilmPopularityWithFriends
        "FilmPopularityWithFriendsThisWeek" -> FilmPopularityWithFriendsThisWeek
        "FilmPopularityWithFriendsThisMonth" -> FilmPopularityWithFriendsThisMonth
        "FilmPopularityWithFriendsThisYear" -> FilmPopularityWithFriendsThisYear
        else -> Unknown(value)
    }

    /**
     * Returns the same list instance on every call, typed as a read-only List, so callers see the
     * fixed order built above.
     */
    public fun getEntries(): List<GetFilmCollectionDetailsSort> = entries

    /**
     * Returns the [KSerializer] for this type.
     */
  }
}
