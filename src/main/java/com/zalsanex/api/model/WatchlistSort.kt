/*
 * Names the orderings a watchlist can be sorted by, as singleton objects plus an Unknown fallback,
 * sent and read as a bare string. Serializer writes value on encode and maps the decoded string
 * through valueOf. Each known string gets its singleton, and any other string is kept inside
 * Unknown. Sort direction is part of the string itself, so rating orderings come as separate
 * HighToLow and LowToHigh objects rather than a flag. The object declarations, entries and valueOf
 * are three hand-kept copies of the same names and must change together.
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
 * Sort order for a watchlist.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = WatchlistSort.Serializer::class)
sealed class WatchlistSort : java.io.Serializable {
    /**
     * Identical to value for every object here; Unknown copies its string into both.
     */
    abstract val name: String
    abstract val value: String

    /**
     * Final, so Unknown("Foo") prints as "Foo" and the data objects print their wire value rather
     * than generated text.
     */
    final override fun toString(): String = value

    data object Added : WatchlistSort() { override val name = "Added"; override val value = "Added" }
    data object FilmName : WatchlistSort() { override val name = "FilmName"; override val value = "FilmName" }
    data object Shuffle : WatchlistSort() { override val name = "Shuffle"; override val value = "Shuffle" }
    data object OwnerRatingHighToLow : WatchlistSort() { override val name = "OwnerRatingHighToLow"; override val value = "OwnerRatingHighToLow" }
    data object MemberRatingHighToLow : WatchlistSort() { override val name = "MemberRatingHighToLow"; override val value = "MemberRatingHighToLow" }
    data object AuthenticatedMemberRatingHighToLow : WatchlistSort() { override val name = "AuthenticatedMemberRatingHighToLow"; override val value = "AuthenticatedMemberRatingHighToLow" }
    data object AverageRatingHighToLow : WatchlistSort() { override val name = "AverageRatingHighToLow"; override val value = "AverageRatingHighToLow" }
    data object OwnerRatingLowToHigh : WatchlistSort() { override val name = "OwnerRatingLowToHigh"; override val value = "OwnerRatingLowToHigh" }
    data object AuthenticatedMemberRatingLowToHigh : WatchlistSort() { override val name = "AuthenticatedMemberRatingLowToHigh"; override val value = "AuthenticatedMemberRatingLowToHigh" }
    data object MemberRatingLowToHigh : WatchlistSort() { override val name = "MemberRatingLowToHigh"; override val value = "MemberRatingLowToHigh" }
    data object AverageRatingLowToHigh : WatchlistSort() { override val name = "AverageRatingLowToHigh"; override val value = "AverageRatingLowToHigh" }
    data object ReleaseDateLatestFirst : WatchlistSort() { override val name = "ReleaseDateLatestFirst"; override val value = "ReleaseDateLatestFirst" }
    data object ReleaseDateEarliestFirst : WatchlistSort() { override val name = "ReleaseDateEarliestFirst"; override val value = "ReleaseDateEarliestFirst" }
    data object FilmDurationShortestFirst : WatchlistSort() { override val name = "FilmDurationShortestFirst"; override val value = "FilmDurationShortestFirst" }
    data object FilmDurationLongestFirst : WatchlistSort() { override val name = "FilmDurationLongestFirst"; override val value = "FilmDurationLongestFirst" }
    data object FilmPopularity : WatchlistSort() { override val name = "FilmPopularity"; override val value = "FilmPopularity" }

    /**
     * Carries an unrecognised ordering string and encodes it again verbatim. It is not equal to
     * any singleton, even when built directly from a known string such as "Added".
     */
    data class Unknown(override val value: String) : WatchlistSort() {
        override val name = value
    }

    companion object {
        /**
         * Follows declaration order. The rating pairs are listed owner, member, authenticated,
         * average for HighToLow, but owner, authenticated, member, average for LowToHigh, and
         * iteration over entries shows that order.
         */
        val entries: List<WatchlistSort> = listOf(Added, FilmName, Shuffle, OwnerRatingHighToLow, MemberRatingHighToLow, AuthenticatedMemberRatingHighToLow, AverageRatingHighToLow, OwnerRatingLowToHigh, AuthenticatedMemberRatingLowToHigh, MemberRatingLowToHigh, AverageRatingLowToHigh, ReleaseDateLatestFirst, ReleaseDateEarliestFirst, FilmDurationShortestFirst, FilmDurationLongestFirst, FilmPopularity)

        /**
         * Exact string match: "FilmPopularity" returns the singleton, while "filmpopularity"
         * returns Unknown("filmpopularity"). The method never throws, so an unfamiliar ordering in
         * the payload still decodes.
         */
        fun valueOf(value: String): WatchlistSort = when (value) {
            "Added" -> Added
            "FilmName" -> FilmName
            "Shuffle" -> Shuffle
            "OwnerRatingHighToLow" -> OwnerRatingHighToLow
            "MemberRatingHighToLow" -> MemberRatingHighToLow
            "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
            "AverageRatingHighToLow" -> AverageRatingHighToLow
            "OwnerRatingLowToHigh" -> OwnerRatingLowToHigh
            "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
            "MemberRatingLowToHigh" -> MemberRatingLowToHigh
            "AverageRatingLowToHigh" -> AverageRatingLowToHigh
            "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
            "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
            "FilmDurationShortestFirst" -> FilmDurationShortestFirst
            "FilmDurationLongestFirst" -> FilmDurationLongestFirst
            "FilmPopularity" -> FilmPopularity
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<WatchlistSort>, java.io.Serializable {
        /**
         * The STRING primitive kind makes the sort a plain JSON string, e.g.
         * "ReleaseDateLatestFirst", rather than an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.WatchlistSortSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: WatchlistSort) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): WatchlistSort = valueOf(decoder.decodeString())
    }
}
