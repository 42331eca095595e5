/*
 * Represents a sort option as a fixed set of string-backed singleton objects plus an Unknown
 * wrapper for any other text, and serializes it as a bare string. Decoding goes from
 * Serializer.deserialize into the companion valueOf, which maps each known text to its object and
 * wraps anything else in Unknown. Encoding writes the value property back out. Because name, value
 * and toString all return the same text, every instance round-trips to the string it was built
 * from.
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
 * Tying the class to the custom Serializer makes each instance encode as a plain string rather
 * than as an object with fields.
 */
@Serializable(with = FilmMemberRelationshipsSort.Serializer::class)
public sealed class FilmMemberRelationshipsSort() : java.io.Serializable {
    /**
     * For every known object name equals value, and Unknown sets name from value, so the two never
     * differ.
     */
    public abstract val name: String

    public abstract val value: String

    public data object Date : FilmMemberRelationshipsSort() {
        override val name: String = "Date"

        override val value: String = "Date"

        override fun toString(): String = value
    }

    public data object MemberPopularity : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularity"

        override val value: String = "MemberPopularity"

        override fun toString(): String = value
    }

    public data object MemberPopularityThisMonth : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityThisMonth"

        override val value: String = "MemberPopularityThisMonth"

        override fun toString(): String = value
    }

    public data object MemberPopularityThisWeek : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityThisWeek"

        override val value: String = "MemberPopularityThisWeek"

        override fun toString(): String = value
    }

    public data object MemberPopularityThisYear : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityThisYear"

        override val value: String = "MemberPopularityThisYear"

        override fun toString(): String = value
    }

    public data object MemberPopularityWithFriends : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityWithFriends"

        override val value: String = "MemberPopularityWithFriends"

        override fun toString(): String = value
    }

    public data object MemberPopularityWithFriendsThisMonth : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityWithFriendsThisMonth"

        override val value: String = "MemberPopularityWithFriendsThisMonth"

        override fun toString(): String = value
    }

    public data object MemberPopularityWithFriendsThisWeek : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityWithFriendsThisWeek"

        override val value: String = "MemberPopularityWithFriendsThisWeek"

        override fun toString(): String = value
    }

    public data object MemberPopularityWithFriendsThisYear : FilmMemberRelationshipsSort() {
        override val name: String = "MemberPopularityWithFriendsThisYear"

        override val value: String = "MemberPopularityWithFriendsThisYear"

        override fun toString(): String = value
    }

    public data object Name : FilmMemberRelationshipsSort() {
        override val name: String = "Name"

        override val value: String = "Name"

        override fun toString(): String = value
    }

    /**
     * Holds text that valueOf does not recognise, so an unexpected string decodes instead of
     * failing and is written back unchanged. Unknown("Date") built directly is a different
     * instance from Date, so compare through valueOf, not by constructing Unknown.
     */
    public data class Unknown(
        override val value: String,
    ) : FilmMemberRelationshipsSort() {
        override val name: String = value

        override fun toString(): String = value
    }

    public object Serializer : KSerializer<FilmMemberRelationshipsSort>, java.io.Serializable {
        /**
         * A primitive STRING descriptor tells formats to expect a single string value, not a
         * structure.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.FilmMemberRelationshipsSortSerializer", PrimitiveKind.STRING)

        /**
         * Java deserialization would otherwise create a second Serializer instance; returning the
         * singleton keeps one shared object.
         */
        private fun readResolve(): Any = Serializer

        /**
         * For example, "Name" decodes to Name and "Rating" decodes to Unknown("Rating"); no input
         * string causes an exception here.
         */
        override fun deserialize(decoder: Decoder): FilmMemberRelationshipsSort = FilmMemberRelationshipsSort.valueOf(decoder.decodeString())

        /**
         * Writes value, not name, though both hold the same text for every subtype.
         */
        override fun serialize(encoder: Encoder, `value`: FilmMemberRelationshipsSort): Unit = encoder.encodeString(value.value)
    }

    public companion object {
        /**
         * Lists the ten known options in this order, which differs from declaration order; Unknown
         * is never included.
         */
        public val entries: List<FilmMemberRelationshipsSort> = listOf(Date, Name, MemberPopularity, MemberPopularityThisWeek, MemberPopularityThisMonth, MemberPopularityThisYear, MemberPopularityWithFriends, MemberPopularityWithFriendsThisWeek, MemberPopularityWithFriendsThisMonth, MemberPopularityWithFriendsThisYear)

        /**
         * The match is exact and case-sensitive, so "date" yields Unknown("date") rather than
         * Date.
         */
        public fun valueOf(`value`: String): FilmMemberRelationshipsSort = when (value) {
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
