/*
 * Represents a sort option carried as a string, drawn from ten known values plus an open fallback.
 * Each known option is a singleton whose name, value and toString all give the same literal, and
 * any other string becomes an Unknown that keeps the text exactly as received. Serializer writes
 * an option as a plain string taken from value and reads it back through valueOf, so decoding an
 * unrecognized string yields Unknown instead of failing. entries lists only the ten known options,
 * in declaration order.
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
 * 
 *
 * Values: Date,Name,MemberPopularity,MemberPopularityThisWeek,MemberPopularityThisMonth,MemberPopularityThisYear,MemberPopularityWithFriends,MemberPopularityWithFriendsThisWeek,MemberPopularityWithFriendsThisMonth,MemberPopularityWithFriendsThisYear
 */
@Serializable(with = MemberRelationshipsSort.Serializer::class)
sealed class MemberRelationshipsSort : java.io.Serializable {
    /**
     * Equals value in every subtype shown here, including Unknown, which copies it from the
     * wrapped string.
     */
    abstract val name: kotlin.String
    /**
     * The wire string: Serializer encodes exactly this and valueOf maps it back, so changing a
     * literal here without changing the matching valueOf branch makes that option decode as
     * Unknown.
     */
    abstract val value: kotlin.String

    /**
     * Each known option is a data object, so there is a single instance and a decoded value can be
     * compared with == against it.
     */
    data object Date : MemberRelationshipsSort() {
        override val name: kotlin.String = "Date"
        override val value: kotlin.String = "Date"
        override fun toString(): kotlin.String = value
    }
    data object Name : MemberRelationshipsSort() {
        override val name: kotlin.String = "Name"
        override val value: kotlin.String = "Name"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularity : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularity"
        override val value: kotlin.String = "MemberPopularity"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityThisWeek : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityThisWeek"
        override val value: kotlin.String = "MemberPopularityThisWeek"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityThisMonth : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityThisMonth"
        override val value: kotlin.String = "MemberPopularityThisMonth"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityThisYear : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityThisYear"
        override val value: kotlin.String = "MemberPopularityThisYear"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityWithFriends : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityWithFriends"
        override val value: kotlin.String = "MemberPopularityWithFriends"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityWithFriendsThisWeek : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityWithFriendsThisWeek"
        override val value: kotlin.String = "MemberPopularityWithFriendsThisWeek"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityWithFriendsThisMonth : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityWithFriendsThisMonth"
        override val value: kotlin.String = "MemberPopularityWithFriendsThisMonth"
        override fun toString(): kotlin.String = value
    }
    data object MemberPopularityWithFriendsThisYear : MemberRelationshipsSort() {
        override val name: kotlin.String = "MemberPopularityWithFriendsThisYear"
        override val value: kotlin.String = "MemberPopularityWithFriendsThisYear"
        override fun toString(): kotlin.String = value
    }

    /**
     * Fallback for any string valueOf does not match. As a data class, two Unknowns with the same
     * text are equal, but Unknown("Date") built by hand is not equal to Date even though both
     * encode as "Date"; decoding that text yields Date.
     */
    data class Unknown(override val value: String) : MemberRelationshipsSort() {
        override val name: String = value
        override fun toString(): String = value
    }

    object Serializer : KSerializer<MemberRelationshipsSort>, java.io.Serializable {
        /**
         * The STRING primitive kind makes formats such as JSON write the option as a bare string,
         * for example "Name", rather than as an object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.MemberRelationshipsSortSerializer", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: MemberRelationshipsSort) = encoder.encodeString(value.value)
        /**
         * Does not throw on an unrecognized string, because valueOf returns Unknown for it; values
         * not listed here therefore decode and re-encode unchanged.
         */
        override fun deserialize(decoder: Decoder): MemberRelationshipsSort = decoder.decodeString().let(::valueOf)
    }

    companion object {

        /**
         * Holds only the ten known singletons, in declaration order; Unknown is never included, so
         * iterating this list does not cover every possible instance.
         */
        val entries: List<MemberRelationshipsSort> =
                listOf(
            Date,
            Name,
            MemberPopularity,
            MemberPopularityThisWeek,
            MemberPopularityThisMonth,
            MemberPopularityThisYear,
            MemberPopularityWithFriends,
            MemberPopularityWithFriendsThisWeek,
            MemberPopularityWithFriendsThisMonth,
            MemberPopularityWithFriendsThisYear,
                )

        /**
         * Exact, case-sensitive match on the wire string: "MemberPopularityThisWeek" returns that
         * singleton, while "name" or " Name" returns Unknown with the text unchanged. A new option
         * needs a branch here and an entry in the list above.
         */
        fun valueOf(value: String): MemberRelationshipsSort =
            when (value) {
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
