/*
 * Holds the sort order for log entries as a sealed set of singleton objects, one per known string,
 * plus Unknown for any other string. Decoding reads a single string through Serializer and
 * resolves it with valueOf; encoding writes the value property, so known and unknown values both
 * leave as the same text they arrived as. The 36 object declarations, the entries list and the
 * valueOf branches repeat the same strings in the same order, and an option is recognised on
 * decode only if it appears in valueOf.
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
 * Sort order for log entries.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = GetLogEntriesSort.Serializer::class)
sealed class GetLogEntriesSort : java.io.Serializable {
    /**
     * Same text as value for every named object here; for Unknown it is the raw decoded string.
     */
    abstract val name: String
    /**
     * Wire string compared by valueOf with exact, case-sensitive matching, so only "WhenAdded"
     * gives WhenAdded, while "whenAdded" gives Unknown("whenAdded").
     */
    abstract val value: String

    /**
     * Final, so data objects keep this rather than a generated toString; printing Date gives
     * "Date" and printing Unknown("X") gives "X".
     */
    final override fun toString(): String = value

    /**
     * Each known option is a data object with a single instance, so decoded values can be checked
     * with == or in an exhaustive when that also handles Unknown.
     */
    data object WhenAdded : GetLogEntriesSort() { override val name = "WhenAdded"; override val value = "WhenAdded" }
    data object WhenLiked : GetLogEntriesSort() { override val name = "WhenLiked"; override val value = "WhenLiked" }
    /**
     * Matched only as the exact string "Date"; "date" or "DATE" decode to Unknown.
     */
    data object Date : GetLogEntriesSort() { override val name = "Date"; override val value = "Date" }
    data object DiaryCount : GetLogEntriesSort() { override val name = "DiaryCount"; override val value = "DiaryCount" }
    /**
     * The rating options come in high-to-low and low-to-high forms for Entry, AuthenticatedMember,
     * Member and Average, each a separate string that this type does not relate to the others.
     */
    data object EntryRatingHighToLow : GetLogEntriesSort() { override val name = "EntryRatingHighToLow"; override val value = "EntryRatingHighToLow" }
    data object AuthenticatedMemberRatingHighToLow : GetLogEntriesSort() { override val name = "AuthenticatedMemberRatingHighToLow"; override val value = "AuthenticatedMemberRatingHighToLow" }
    data object MemberRatingHighToLow : GetLogEntriesSort() { override val name = "MemberRatingHighToLow"; override val value = "MemberRatingHighToLow" }
    data object AverageRatingHighToLow : GetLogEntriesSort() { override val name = "AverageRatingHighToLow"; override val value = "AverageRatingHighToLow" }
    /**
     * RatingHighToLow and RatingLowToHigh are distinct from the prefixed rating options; valueOf
     * maps only their own exact strings to them.
     */
    data object RatingHighToLow : GetLogEntriesSort() { override val name = "RatingHighToLow"; override val value = "RatingHighToLow" }
    data object EntryRatingLowToHigh : GetLogEntriesSort() { override val name = "EntryRatingLowToHigh"; override val value = "EntryRatingLowToHigh" }
    data object AuthenticatedMemberRatingLowToHigh : GetLogEntriesSort() { override val name = "AuthenticatedMemberRatingLowToHigh"; override val value = "AuthenticatedMemberRatingLowToHigh" }
    data object MemberRatingLowToHigh : GetLogEntriesSort() { override val name = "MemberRatingLowToHigh"; override val value = "MemberRatingLowToHigh" }
    data object AverageRatingLowToHigh : GetLogEntriesSort() { override val name = "AverageRatingLowToHigh"; override val value = "AverageRatingLowToHigh" }
    data object RatingLowToHigh : GetLogEntriesSort() { override val name = "RatingLowToHigh"; override val value = "RatingLowToHigh" }
    /**
     * The release-date and duration options are each a pair of separate objects with opposite
     * directions spelled into their strings; no direction flag exists.
     */
    data object ReleaseDateLatestFirst : GetLogEntriesSort() { override val name = "ReleaseDateLatestFirst"; override val value = "ReleaseDateLatestFirst" }
    data object ReleaseDateEarliestFirst : GetLogEntriesSort() { override val name = "ReleaseDateEarliestFirst"; override val value = "ReleaseDateEarliestFirst" }
    data object FilmName : GetLogEntriesSort() { override val name = "FilmName"; override val value = "FilmName" }
    data object FilmDurationShortestFirst : GetLogEntriesSort() { override val name = "FilmDurationShortestFirst"; override val value = "FilmDurationShortestFirst" }
    data object FilmDurationLongestFirst : GetLogEntriesSort() { override val name = "FilmDurationLongestFirst"; override val value = "FilmDurationLongestFirst" }
    /**
     * From here the popularity options alternate Review and Film for each variant: plain,
     * WithFriends, then ThisWeek, ThisMonth and ThisYear, each with a WithFriends form, 16 objects
     * in all.
     */
    data object ReviewPopularity : GetLogEntriesSort() { override val name = "ReviewPopularity"; override val value = "ReviewPopularity" }
    data object FilmPopularity : GetLogEntriesSort() { override val name = "FilmPopularity"; override val value = "FilmPopularity" }
    data object ReviewPopularityWithFriends : GetLogEntriesSort() { override val name = "ReviewPopularityWithFriends"; override val value = "ReviewPopularityWithFriends" }
    data object FilmPopularityWithFriends : GetLogEntriesSort() { override val name = "FilmPopularityWithFriends"; override val value = "FilmPopularityWithFriends" }
    /**
     * The time window is part of the string itself, so a weekly friends-only review ordering is
     * the single value "ReviewPopularityWithFriendsThisWeek", not a combination of parts.
     */
    data object ReviewPopularityThisWeek : GetLogEntriesSort() { override val name = "ReviewPopularityThisWeek"; override val value = "ReviewPopularityThisWeek" }
    data object FilmPopularityThisWeek : GetLogEntriesSort() { override val name = "FilmPopularityThisWeek"; override val value = "FilmPopularityThisWeek" }
    data object ReviewPopularityWithFriendsThisWeek : GetLogEntriesSort() { override val name = "ReviewPopularityWithFriendsThisWeek"; override val value = "ReviewPopularityWithFriendsThisWeek" }
    data object FilmPopularityWithFriendsThisWeek : GetLogEntriesSort() { override val name = "FilmPopularityWithFriendsThisWeek"; override val value = "FilmPopularityWithFriendsThisWeek" }
    data object ReviewPopularityThisMonth : GetLogEntriesSort() { override val name = "ReviewPopularityThisMonth"; override val value = "ReviewPopularityThisMonth" }
    data object FilmPopularityThisMonth : GetLogEntriesSort() { override val name = "FilmPopularityThisMonth"; override val value = "FilmPopularityThisMonth" }
    data object ReviewPopularityWithFriendsThisMonth : GetLogEntriesSort() { override val name = "ReviewPopularityWithFriendsThisMonth"; override val value = "ReviewPopularityWithFriendsThisMonth" }
    data object FilmPopularityWithFriendsThisMonth : GetLogEntriesSort() { override val name = "FilmPopularityWithFriendsThisMonth"; override val value = "FilmPopularityWithFriendsThisMonth" }
    data object ReviewPopularityThisYear : GetLogEntriesSort() { override val name = "ReviewPopularityThisYear"; override val value = "ReviewPopularityThisYear" }
    data object FilmPopularityThisYear : GetLogEntriesSort() { override val name = "FilmPopularityThisYear"; override val value = "FilmPopularityThisYear" }
    data object ReviewPopularityWithFriendsThisYear : GetLogEntriesSort() { override val name = "ReviewPopularityWithFriendsThisYear"; override val value = "ReviewPopularityWithFriendsThisYear" }
    data object FilmPopularityWithFriendsThisYear : GetLogEntriesSort() { override val name = "FilmPopularityWithFriendsThisYear"; override val value = "FilmPopularityWithFriendsThisYear" }
    /**
     * ReviewCount is declared last and is likewise last in entries and in valueOf; the three lists
     * share one order, which makes a missing entry easier to spot.
     */
    data object ReviewCount : GetLogEntriesSort() { override val name = "ReviewCount"; override val value = "ReviewCount" }

    /**
     * Holds any string that valueOf does not list; data class equality compares that string, and
     * entries never contains an Unknown.
     */
    data class Unknown(override val value: String) : GetLogEntriesSort() {
        override val name = value
    }

    companion object {
        /**
         * The 36 named objects in declaration order, without Unknown, so it covers exactly the
         * options valueOf can return as singletons.
         */
        val entries: List<GetLogEntriesSort> = listOf(WhenAdded, WhenLiked, Date, DiaryCount, EntryRatingHighToLow, AuthenticatedMemberRatingHighToLow, MemberRatingHighToLow, AverageRatingHighToLow, RatingHighToLow, EntryRatingLowToHigh, AuthenticatedMemberRatingLowToHigh, MemberRatingLowToHigh, AverageRatingLowToHigh, RatingLowToHigh, ReleaseDateLatestFirst, ReleaseDateEarliestFirst, FilmName, FilmDurationShortestFirst, FilmDurationLongestFirst, ReviewPopularity, FilmPopularity, ReviewPopularityWithFriends, FilmPopularityWithFriends, ReviewPopularityThisWeek, FilmPopularityThisWeek, ReviewPopularityWithFriendsThisWeek, FilmPopularityWithFriendsThisWeek, ReviewPopularityThisMonth, FilmPopularityThisMonth, ReviewPopularityWithFriendsThisMonth, FilmPopularityWithFriendsThisMonth, ReviewPopularityThisYear, FilmPopularityThisYear, ReviewPopularityWithFriendsThisYear, FilmPopularityWithFriendsThisYear, ReviewCount)

        /**
         * Exact-match lookup that returns the singleton for a known string and Unknown(value) for
         * anything else, so it cannot throw; e.g. "ReviewCount" returns ReviewCount, while
         * "ReviewCounts" returns Unknown("ReviewCounts").
         */
        fun valueOf(value: String): GetLogEntriesSort = when (value) {
            "WhenAdded" -> WhenAdded
            "WhenLiked" -> WhenLiked
            "Date" -> Date
            "DiaryCount" -> DiaryCount
            "EntryRatingHighToLow" -> EntryRatingHighToLow
            "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
            "MemberRatingHighToLow" -> MemberRatingHighToLow
            "AverageRatingHighToLow" -> AverageRatingHighToLow
            "RatingHighToLow" -> RatingHighToLow
            "EntryRatingLowToHigh" -> EntryRatingLowToHigh
            "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
            "MemberRatingLowToHigh" -> MemberRatingLowToHigh
            "AverageRatingLowToHigh" -> AverageRatingLowToHigh
            "RatingLowToHigh" -> RatingLowToHigh
            "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
            "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
            "FilmName" -> FilmName
            "FilmDurationShortestFirst" -> FilmDurationShortestFirst
            "FilmDurationLongestFirst" -> FilmDurationLongestFirst
            "ReviewPopularity" -> ReviewPopularity
            "FilmPopularity" -> FilmPopularity
            "ReviewPopularityWithFriends" -> ReviewPopularityWithFriends
            "FilmPopularityWithFriends" -> FilmPopularityWithFriends
            "ReviewPopularityThisWeek" -> ReviewPopularityThisWeek
            "FilmPopularityThisWeek" -> FilmPopularityThisWeek
            "ReviewPopularityWithFriendsThisWeek" -> ReviewPopularityWithFriendsThisWeek
            "FilmPopularityWithFriendsThisWeek" -> FilmPopularityWithFriendsThisWeek
            "ReviewPopularityThisMonth" -> ReviewPopularityThisMonth
            "FilmPopularityThisMonth" -> FilmPopularityThisMonth
            "ReviewPopularityWithFriendsThisMonth" -> ReviewPopularityWithFriendsThisMonth
            "FilmPopularityWithFriendsThisMonth" -> FilmPopularityWithFriendsThisMonth
            "ReviewPopularityThisYear" -> ReviewPopularityThisYear
            "FilmPopularityThisYear" -> FilmPopularityThisYear
            "ReviewPopularityWithFriendsThisYear" -> ReviewPopularityWithFriendsThisYear
            "FilmPopularityWithFriendsThisYear" -> FilmPopularityWithFriendsThisYear
            "ReviewCount" -> ReviewCount
            else -> Unknown(value)
        }
    }

    /**
     * The class annotation selects this object, so any GetLogEntriesSort field in a serializable
     * model is written and read as a single string.
     */
    object Serializer : KSerializer<GetLogEntriesSort>, java.io.Serializable {
        /**
         * The primitive STRING kind means JSON holds a bare string such as "WhenLiked" rather than
         * a nested object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.GetLogEntriesSortSerializer", PrimitiveKind.STRING)

        /**
         * Writes the value property, so a decoded Unknown is re-encoded with its original text.
         */
        override fun serialize(encoder: Encoder, value: GetLogEntriesSort) = encoder.encodeString(value.value)

        /**
         * Reads one string and resolves it through valueOf; unknown text becomes Unknown instead
         * of a decoding error.
         */
        override fun deserialize(decoder: Decoder): GetLogEntriesSort = valueOf(decoder.decodeString())
    }
}
