/*
 * Represents the film-list sort order as a fixed set of singleton objects plus an Unknown wrapper,
 * so any string the server sends can be held without failing. Serializer.deserialize reads one
 * string and hands it to valueOf, and serialize writes the value property back, so a decoded
 * Unknown round-trips unchanged. The object declarations, the companion's entries list and the
 * valueOf branches are kept by hand, and all three must agree for an option to be recognised.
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
 * Sort order for film lists.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = FilmsSort.Serializer::class)
sealed class FilmsSort : java.io.Serializable {
    /**
     * Identifier of the option; for every named object here it equals value, and for Unknown it is
     * the raw string.
     */
    abstract val name: String
    /**
     * The exact string put on the wire and matched by valueOf; matching is case-sensitive, so
     * "filmname" decodes to Unknown("filmname") rather than FilmName.
     */
    abstract val value: String

    /**
     * Final, so neither the data objects nor Unknown can replace it: a string template such as
     * "$sort" yields the wire string, e.g. "BestMatch".
     */
    final override fun toString(): String = value

    /**
     * Each named option is a data object with exactly one instance, so a decoded value can be
     * compared with == or used in a when branch; adding an option also needs an entries item and a
     * valueOf branch, or its string still decodes to Unknown.
     */
    data object FilmName : FilmsSort() { override val name = "FilmName"; override val value = "FilmName" }
    data object BestMatch : FilmsSort() { override val name = "BestMatch"; override val value = "BestMatch" }
    data object DateEarliestFirst : FilmsSort() { override val name = "DateEarliestFirst"; override val value = "DateEarliestFirst" }
    data object DateLatestFirst : FilmsSort() { override val name = "DateLatestFirst"; override val value = "DateLatestFirst" }
    data object ReleaseDateLatestFirst : FilmsSort() { override val name = "ReleaseDateLatestFirst"; override val value = "ReleaseDateLatestFirst" }
    data object ReleaseDateEarliestFirst : FilmsSort() { override val name = "ReleaseDateEarliestFirst"; override val value = "ReleaseDateEarliestFirst" }
    data object AuthenticatedMemberRatingHighToLow : FilmsSort() { override val name = "AuthenticatedMemberRatingHighToLow"; override val value = "AuthenticatedMemberRatingHighToLow" }
    data object MemberRatingHighToLow : FilmsSort() { override val name = "MemberRatingHighToLow"; override val value = "MemberRatingHighToLow" }
    data object AverageRatingHighToLow : FilmsSort() { override val name = "AverageRatingHighToLow"; override val value = "AverageRatingHighToLow" }
    data object AuthenticatedMemberRatingLowToHigh : FilmsSort() { override val name = "AuthenticatedMemberRatingLowToHigh"; override val value = "AuthenticatedMemberRatingLowToHigh" }
    data object MemberRatingLowToHigh : FilmsSort() { override val name = "MemberRatingLowToHigh"; override val value = "MemberRatingLowToHigh" }
    data object AverageRatingLowToHigh : FilmsSort() { override val name = "AverageRatingLowToHigh"; override val value = "AverageRatingLowToHigh" }
    data object FilmDurationShortestFirst : FilmsSort() { override val name = "FilmDurationShortestFirst"; override val value = "FilmDurationShortestFirst" }
    data object FilmDurationLongestFirst : FilmsSort() { override val name = "FilmDurationLongestFirst"; override val value = "FilmDurationLongestFirst" }
    data object FilmPopularity : FilmsSort() { override val name = "FilmPopularity"; override val value = "FilmPopularity" }
    /**
     * The friends filter and the time window are part of distinct strings; they cannot be combined
     * except by picking the one object whose value spells that combination.
     */
    data object FilmPopularityWithFriends : FilmsSort() { override val name = "FilmPopularityWithFriends"; override val value = "FilmPopularityWithFriends" }
    data object FilmPopularityThisWeek : FilmsSort() { override val name = "FilmPopularityThisWeek"; override val value = "FilmPopularityThisWeek" }
    data object FilmPopularityWithFriendsThisWeek : FilmsSort() { override val name = "FilmPopularityWithFriendsThisWeek"; override val value = "FilmPopularityWithFriendsThisWeek" }
    data object FilmPopularityThisMonth : FilmsSort() { override val name = "FilmPopularityThisMonth"; override val value = "FilmPopularityThisMonth" }
    data object FilmPopularityWithFriendsThisMonth : FilmsSort() { override val name = "FilmPopularityWithFriendsThisMonth"; override val value = "FilmPopularityWithFriendsThisMonth" }
    data object FilmPopularityThisYear : FilmsSort() { override val name = "FilmPopularityThisYear"; override val value = "FilmPopularityThisYear" }
    data object FilmPopularityWithFriendsThisYear : FilmsSort() { override val name = "FilmPopularityWithFriendsThisYear"; override val value = "FilmPopularityWithFriendsThisYear" }

    /**
     * Catch-all for strings that valueOf does not list; as a data class, two Unknowns holding the
     * same string are equal, and entries leaves it out.
     */
    data class Unknown(override val value: String) : FilmsSort() {
        override val name = value
    }

    companion object {
        /**
         * Holds the 22 named objects in declaration order and never contains Unknown, so iterating
         * it lists only the options this code knows.
         */
        val entries: List<FilmsSort> = listOf(FilmName, BestMatch, DateEarliestFirst, DateLatestFirst, ReleaseDateLatestFirst, ReleaseDateEarliestFirst, AuthenticatedMemberRatingHighToLow, MemberRatingHighToLow, AverageRatingHighToLow, AuthenticatedMemberRatingLowToHigh, MemberRatingLowToHigh, AverageRatingLowToHigh, FilmDurationShortestFirst, FilmDurationLongestFirst, FilmPopularity, FilmPopularityWithFriends, FilmPopularityThisWeek, FilmPopularityWithFriendsThisWeek, FilmPopularityThisMonth, FilmPopularityWithFriendsThisMonth, FilmPopularityThisYear, FilmPopularityWithFriendsThisYear)

        /**
         * Matches the input exactly against each known value, and anything else falls to else and
         * yields Unknown(value), so this never throws; e.g. "DateLatestFirst" returns
         * DateLatestFirst, while "Latest" returns Unknown("Latest").
         */
        fun valueOf(value: String): FilmsSort = when (value) {
            "FilmName" -> FilmName
            "BestMatch" -> BestMatch
            "DateEarliestFirst" -> DateEarliestFirst
            "DateLatestFirst" -> DateLatestFirst
            "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
            "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
            "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
            "MemberRatingHighToLow" -> MemberRatingHighToLow
            "AverageRatingHighToLow" -> AverageRatingHighToLow
            "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
            "MemberRatingLowToHigh" -> MemberRatingLowToHigh
            "AverageRatingLowToHigh" -> AverageRatingLowToHigh
            "FilmDurationShortestFirst" -> FilmDurationShortestFirst
            "FilmDurationLongestFirst" -> FilmDurationLongestFirst
            "FilmPopularity" -> FilmPopularity
            "FilmPopularityWithFriends" -> FilmPopularityWithFriends
            "FilmPopularityThisWeek" -> FilmPopularityThisWeek
            "FilmPopularityWithFriendsThisWeek" -> FilmPopularityWithFriendsThisWeek
            "FilmPopularityThisMonth" -> FilmPopularityThisMonth
            "FilmPopularityWithFriendsThisMonth" -> FilmPopularityWithFriendsThisMonth
            "FilmPopularityThisYear" -> FilmPopularityThisYear
            "FilmPopularityWithFriendsThisYear" -> FilmPopularityWithFriendsThisYear
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<FilmsSort>, java.io.Serializable {
        /**
         * A primitive STRING descriptor makes formats such as JSON emit a bare string such as
         * "FilmName" rather than an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.FilmsSortSerializer", PrimitiveKind.STRING)

        /**
         * Writes value, not name; for Unknown this is the string that was originally decoded.
         */
        override fun serialize(encoder: Encoder, value: FilmsSort) = encoder.encodeString(value.value)

        /**
         * Reads one string and defers to valueOf, so an unrecognised value decodes to Unknown
         * instead of raising an error.
         */
        override fun deserialize(decoder: Decoder): FilmsSort = valueOf(decoder.decodeString())
    }
}
