/*
 * Represents a sort order as a fixed set of singleton objects plus an Unknown wrapper, so that any
 * string can be carried and written back out unchanged. Serializer writes a sort as its value
 * string and reads strings through valueOf. valueOf maps each known string to its singleton and
 * any other string to Unknown. The known sorts are declared once as objects and again by hand in
 * entries and in valueOf, so a new sort must be added in all three places.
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
 * The custom serializer makes the encoded form a bare string rather than an object with name and
 * value fields.
 */
@Serializable(with = ListsSort.Serializer::class)
sealed class ListsSort(
    val name: String,
    open val value: String,
): java.io.Serializable {
    /**
     * Each known object uses the same string for name and value. valueOf needs a branch with that
     * exact string, or decoding it yields Unknown instead of the object.
     */
    data object WhenLiked : ListsSort("WhenLiked", "WhenLiked")
    data object WhenCreatedEarliestFirst : ListsSort("WhenCreatedEarliestFirst", "WhenCreatedEarliestFirst")
    data object WhenAccessedLatestFirst : ListsSort("WhenAccessedLatestFirst", "WhenAccessedLatestFirst")
    data object WhenAccessedEarliestFirst : ListsSort("WhenAccessedEarliestFirst", "WhenAccessedEarliestFirst")
    data object WhenPublishedLatestFirst : ListsSort("WhenPublishedLatestFirst", "WhenPublishedLatestFirst")
    data object WhenPublishedEarliestFirst : ListsSort("WhenPublishedEarliestFirst", "WhenPublishedEarliestFirst")
    data object Date : ListsSort("Date", "Date")
    data object WhenCreatedLatestFirst : ListsSort("WhenCreatedLatestFirst", "WhenCreatedLatestFirst")
    data object ListName : ListsSort("ListName", "ListName")
    data object ListPopularity : ListsSort("ListPopularity", "ListPopularity")
    data object ListPopularityThisMonth : ListsSort("ListPopularityThisMonth", "ListPopularityThisMonth")
    data object ListPopularityThisWeek : ListsSort("ListPopularityThisWeek", "ListPopularityThisWeek")
    data object ListPopularityThisYear : ListsSort("ListPopularityThisYear", "ListPopularityThisYear")
    data object ListPopularityWithFriends : ListsSort("ListPopularityWithFriends", "ListPopularityWithFriends")
    data object ListPopularityWithFriendsThisWeek : ListsSort("ListPopularityWithFriendsThisWeek", "ListPopularityWithFriendsThisWeek")
    data object ListPopularityWithFriendsThisMonth : ListsSort("ListPopularityWithFriendsThisMonth", "ListPopularityWithFriendsThisMonth")
    data object ListPopularityWithFriendsThisYear : ListsSort("ListPopularityWithFriendsThisYear", "ListPopularityWithFriendsThisYear")

    // Any value not matched by a known sort keeps its raw string
    data class Unknown(override val value: String) : ListsSort(value, value)

    /**
     * Because this toString is final, the data objects and Unknown do not generate their own, so
     * Unknown("Foo") prints "Foo", the same text that serialize writes.
     */
    final override fun toString() = value

    object Serializer : KSerializer<ListsSort>, java.io.Serializable {
        /**
         * The STRING primitive kind matches the encodeString and decodeString calls below.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.ListsSortSerializer",
            PrimitiveKind.STRING
        )

        /**
         * Java deserialization returns the existing Serializer object here instead of building a
         * second instance.
         */
        private fun readResolve(): Any = Serializer

        override fun serialize(encoder: Encoder, value: ListsSort) {
            // This writes value, not name. For every case in this file the two strings are equal.
            encoder.encodeString(value.value)
        }

        /**
         * Decoding does not fail on unrecognised input: "Foo" becomes Unknown("Foo") and
         * serializes back as "Foo".
         */
        override fun deserialize(decoder: Decoder) = valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * The 17 known sorts are listed in the order shown, not in declaration order. Unknown is
         * not listed.
         */
        val entries: List<ListsSort> = listOf(
            Date,
            WhenLiked,
            WhenPublishedLatestFirst,
            WhenPublishedEarliestFirst,
            WhenCreatedLatestFirst,
            WhenCreatedEarliestFirst,
            WhenAccessedLatestFirst,
            WhenAccessedEarliestFirst,
            ListName,
            ListPopularity,
            ListPopularityThisWeek,
            ListPopularityThisMonth,
            ListPopularityThisYear,
            ListPopularityWithFriends,
            ListPopularityWithFriendsThisWeek,
            ListPopularityWithFriendsThisMonth,
            ListPopularityWithFriendsThisYear
        )

        /**
         * Matching is exact and case-sensitive, so "date" gives Unknown("date"), not Date.
         * Unknown("Date") is not equal to Date, but valueOf never builds Unknown from a known
         * string.
         */
        fun valueOf(value: String): ListsSort = when (value) {
            "WhenLiked" -> WhenLiked
            "WhenCreatedEarliestFirst" -> WhenCreatedEarliestFirst
            "WhenAccessedLatestFirst" -> WhenAccessedLatestFirst
            "WhenAccessedEarliestFirst" -> WhenAccessedEarliestFirst
            "WhenPublishedLatestFirst" -> WhenPublishedLatestFirst
            "WhenPublishedEarliestFirst" -> WhenPublishedEarliestFirst
            "Date" -> Date
            "WhenCreatedLatestFirst" -> WhenCreatedLatestFirst
            "ListName" -> ListName
            "ListPopularity" -> ListPopularity
            "ListPopularityThisMonth" -> ListPopularityThisMonth
            "ListPopularityThisWeek" -> ListPopularityThisWeek
            "ListPopularityThisYear" -> ListPopularityThisYear
            "ListPopularityWithFriends" -> ListPopularityWithFriends
            "ListPopularityWithFriendsThisWeek" -> ListPopularityWithFriendsThisWeek
            "ListPopularityWithFriendsThisMonth" -> ListPopularityWithFriendsThisMonth
            "ListPopularityWithFriendsThisYear" -> ListPopularityWithFriendsThisYear
            else -> Unknown(value)
        }
    }
}
