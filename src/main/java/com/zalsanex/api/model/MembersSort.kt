/*
 * Models a sort option as a fixed set of singleton cases, plus an Unknown case that carries any
 * unrecognized string. Unrecognized values therefore survive a read and write instead of failing.
 * The nested Serializer writes each case's value as a plain string and reads strings back through
 * the companion valueOf. valueOf and entries list the same ten known cases, so a new case must be
 * added to both and to the sealed hierarchy. Both the class and its serializer implement
 * java.io.Serializable.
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
 * The custom serializer makes every case, Unknown included, go out as its bare string rather than
 * as a structured object.
 */
@Serializable(MembersSort.Serializer::class)
sealed class MembersSort : java.io.Serializable {
  /**
   * For every case here, name equals value, and value is the exact string the serializer writes.
   */
  abstract val name: String

  abstract val value: String

  data object Date : MembersSort() {
    override val name: String = "Date"

    override val value: String = "Date"
  }

  data object Name : MembersSort() {
    override val name: String = "Name"

    override val value: String = "Name"
  }

  data object MemberPopularity : MembersSort() {
    override val name: String = "MemberPopularity"

    override val value: String = "MemberPopularity"
  }

  data object MemberPopularityThisWeek : MembersSort() {
    override val name: String = "MemberPopularityThisWeek"

    override val value: String = "MemberPopularityThisWeek"
  }

  data object MemberPopularityThisMonth : MembersSort() {
    override val name: String = "MemberPopularityThisMonth"

    override val value: String = "MemberPopularityThisMonth"
  }

  data object MemberPopularityThisYear : MembersSort() {
    override val name: String = "MemberPopularityThisYear"

    override val value: String = "MemberPopularityThisYear"
  }

  data object MemberPopularityWithFriends : MembersSort() {
    override val name: String = "MemberPopularityWithFriends"

    override val value: String = "MemberPopularityWithFriends"
  }

  data object MemberPopularityWithFriendsThisWeek : MembersSort() {
    override val name: String = "MemberPopularityWithFriendsThisWeek"

    override val value: String = "MemberPopularityWithFriendsThisWeek"
  }

  data object MemberPopularityWithFriendsThisMonth : MembersSort() {
    override val name: String = "MemberPopularityWithFriendsThisMonth"

    override val value: String = "MemberPopularityWithFriendsThisMonth"
  }

  data object MemberPopularityWithFriendsThisYear : MembersSort() {
    override val name: String = "MemberPopularityWithFriendsThisYear"

    override val value: String = "MemberPopularityWithFriendsThisYear"
  }

  /**
   * Holds any string that valueOf does not match, and equality compares that string, so
   * Unknown("Rank") equals Unknown("Rank"). Overriding toString makes it print as the raw string,
   * like the known data objects, whose default toString is their name.
   */
  data class Unknown(override val value: String) : MembersSort() {
    override val name: String = value

    override fun toString(): String = value
  }

  internal object Serializer : KSerializer<MembersSort>, java.io.Serializable {
    /**
     * A primitive STRING descriptor makes formats such as JSON emit "Date" rather than a nested
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.MembersSortSerializer", PrimitiveKind.STRING)

    // Keeps the singleton on Java deserialization.
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, `value`: MembersSort) {
      encoder.encodeString(`value`.value)
    }

    /**
     * Decoding never rejects a string: "Rank" comes back as Unknown("Rank").
     */
    override fun deserialize(decoder: Decoder): MembersSort {
      return valueOf(decoder.decodeString())
    }
  }

  companion object {
    /**
     * Holds only the ten known cases in declaration order; no Unknown value ever appears here.
     */
    val entries: List<MembersSort> = listOf(Date, Name, MemberPopularity, MemberPopularityThisWeek, MemberPopularityThisMonth, MemberPopularityThisYear, MemberPopularityWithFriends, MemberPopularityWithFriendsThisWeek, MemberPopularityWithFriendsThisMonth, MemberPopularityWithFriendsThisYear)

    /**
     * Matching is exact and case-sensitive, so "date" or an empty string becomes Unknown with that
     * text.
     */
    fun valueOf(`value`: String): MembersSort {
      return when (value) {
        "Date" -> Date
        "Name" -> Name
        "MemberPopularity" -> MemberPopularity
        "MemberPopularityThisWeek" -> MemberPopularityThisWeek
        "MemberPopularityThisMonth" -> MemberPopularityThisMonth
        "MemberPopularityThisYear" -> MemberPopularityThisYear
        "MemberPopularityWithFriends" -> MemberPopularityWithFriends
        "MemberPopularityWithFriendsThisWeek" -> MemberPopularityWithFriendsThisWeek
        "MemberPopularityWithFriendsThisMonth" -> MemberPopularityWithFriendsThisMonth
        "MemberPopularityWithFriendsThisYear" -> MemberPopularityWithFriendsThisYear
        else -> Unknown(value)
      }
    }

  }
}
