/*
 * Holds the sort order for a list's entries as one singleton object per known string, with Unknown
 * catching anything else so that decoding does not fail on a new value. Serializer reads a string
 * and passes it to valueOf, and writes the value property back on encode, so an unrecognised
 * string survives a decode-and-encode round trip. The object declarations, entries and valueOf are
 * three hand-kept copies of the same 20 strings.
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
 * Sort order for the entries of a list.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = GetEntriesSort.Serializer::class)
sealed class GetEntriesSort : java.io.Serializable {
    /**
     * Equals value for every named object here and for Unknown.
     */
    abstract val name: String
    /**
     * The string encoded on the wire and compared by valueOf, case for case: "Shuffle" matches,
     * while "shuffle" becomes Unknown("shuffle").
     */
    abstract val value: String

    /**
     * Final, so no subtype's generated toString takes over; printing any option, known or Unknown,
     * gives the wire string.
     */
    final override fun toString(): String = value

    /**
     * Declaring a new option without also adding it to entries and valueOf leaves it unreachable
     * by decoding, because its string would still come back as Unknown.
     */
    data object ListRanking : GetEntriesSort() { override val name = "ListRanking"; override val value = "ListRanking" }
    data object WhenAddedToList : GetEntriesSort() { override val name = "WhenAddedToList"; override val value = "WhenAddedToList" }
    data object WhenAddedToListEarliestFirst : GetEntriesSort() { override val name = "WhenAddedToListEarliestFirst"; override val value = "WhenAddedToListEarliestFirst" }
    data object FilmName : GetEntriesSort() { override val name = "FilmName"; override val value = "FilmName" }
    /**
     * Shuffle is an ordinary option like the rest; this type only names it and sends its string,
     * with no ordering logic of its own.
     */
    data object Shuffle : GetEntriesSort() { override val name = "Shuffle"; override val value = "Shuffle" }
    data object OwnerRatingHighToLow : GetEntriesSort() { override val name = "OwnerRatingHighToLow"; override val value = "OwnerRatingHighToLow" }
    data object AuthenticatedMemberRatingHighToLow : GetEntriesSort() { override val name = "AuthenticatedMemberRatingHighToLow"; override val value = "AuthenticatedMemberRatingHighToLow" }
    data object MemberRatingHighToLow : GetEntriesSort() { override val name = "MemberRatingHighToLow"; override val value = "MemberRatingHighToLow" }
    data object AverageRatingHighToLow : GetEntriesSort() { override val name = "AverageRatingHighToLow"; override val value = "AverageRatingHighToLow" }
    data object OwnerRatingLowToHigh : GetEntriesSort() { override val name = "OwnerRatingLowToHigh"; override val value = "OwnerRatingLowToHigh" }
    data object AuthenticatedMemberRatingLowToHigh : GetEntriesSort() { override val name = "AuthenticatedMemberRatingLowToHigh"; override val value = "AuthenticatedMemberRatingLowToHigh" }
    data object MemberRatingLowToHigh : GetEntriesSort() { override val name = "MemberRatingLowToHigh"; override val value = "MemberRatingLowToHigh" }
    data object AverageRatingLowToHigh : GetEntriesSort() { override val name = "AverageRatingLowToHigh"; override val value = "AverageRatingLowToHigh" }
    data object ReleaseDateLatestFirst : GetEntriesSort() { override val name = "ReleaseDateLatestFirst"; override val value = "ReleaseDateLatestFirst" }
    /**
     * The Diary options come as separate LatestFirst and EarliestFirst objects, each with its own
     * string and its own valueOf branch, not as one option plus a direction.
     */
    data object AuthenticatedMemberDiaryLatestFirst : GetEntriesSort() { override val name = "AuthenticatedMemberDiaryLatestFirst"; override val value = "AuthenticatedMemberDiaryLatestFirst" }
    data object ReleaseDateEarliestFirst : GetEntriesSort() { override val name = "ReleaseDateEarliestFirst"; override val value = "ReleaseDateEarliestFirst" }
    data object AuthenticatedMemberDiaryEarliestFirst : GetEntriesSort() { override val name = "AuthenticatedMemberDiaryEarliestFirst"; override val value = "AuthenticatedMemberDiaryEarliestFirst" }
    data object FilmDurationShortestFirst : GetEntriesSort() { override val name = "FilmDurationShortestFirst"; override val value = "FilmDurationShortestFirst" }
    data object FilmDurationLongestFirst : GetEntriesSort() { override val name = "FilmDurationLongestFirst"; override val value = "FilmDurationLongestFirst" }
    data object FilmPopularity : GetEntriesSort() { override val name = "FilmPopularity"; override val value = "FilmPopularity" }

    /**
     * Wraps any string that valueOf does not list; data class equality makes Unknown("X") equal to
     * Unknown("X"), and entries never includes it.
     */
    data class Unknown(override val value: String) : GetEntriesSort() {
        override val name = value
    }

    companion object {
        /**
         * The 20 named objects in declaration order; Unknown is absent, so this is the full set of
         * options the code recognises.
         */
        val entries: List<GetEntriesSort> = listOf(ListRanking, WhenAddedToList, WhenAddedToListEarliestFirst, FilmName, Shuffle, OwnerRatingHighToLow, AuthenticatedMemberRatingHighToLow, MemberRatingHighToLow, AverageRatingHighToLow, OwnerRatingLowToHigh, AuthenticatedMemberRatingLowToHigh, MemberRatingLowToHigh, AverageRatingLowToHigh, ReleaseDateLatestFirst, AuthenticatedMemberDiaryLatestFirst, ReleaseDateEarliestFirst, AuthenticatedMemberDiaryEarliestFirst, FilmDurationShortestFirst, FilmDurationLongestFirst, FilmPopularity)

        /**
         * Returns the matching singleton on an exact, case-sensitive match and Unknown(value)
         * otherwise, so it never throws; e.g. "ListRanking" gives ListRanking, while "Ranking"
         * gives Unknown("Ranking").
         */
        fun valueOf(value: String): GetEntriesSort = when (value) {
            "ListRanking" -> ListRanking
            "WhenAddedToList" -> WhenAddedToList
            "WhenAddedToListEarliestFirst" -> WhenAddedToListEarliestFirst
            "FilmName" -> FilmName
            "Shuffle" -> Shuffle
            "OwnerRatingHighToLow" -> OwnerRatingHighToLow
            "AuthenticatedMemberRatingHighToLow" -> AuthenticatedMemberRatingHighToLow
            "MemberRatingHighToLow" -> MemberRatingHighToLow
            "AverageRatingHighToLow" -> AverageRatingHighToLow
            "OwnerRatingLowToHigh" -> OwnerRatingLowToHigh
            "AuthenticatedMemberRatingLowToHigh" -> AuthenticatedMemberRatingLowToHigh
            "MemberRatingLowToHigh" -> MemberRatingLowToHigh
            "AverageRatingLowToHigh" -> AverageRatingLowToHigh
            "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
            "AuthenticatedMemberDiaryLatestFirst" -> AuthenticatedMemberDiaryLatestFirst
            "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
            "AuthenticatedMemberDiaryEarliestFirst" -> AuthenticatedMemberDiaryEarliestFirst
            "FilmDurationShortestFirst" -> FilmDurationShortestFirst
            "FilmDurationLongestFirst" -> FilmDurationLongestFirst
            "FilmPopularity" -> FilmPopularity
            else -> Unknown(value)
        }
    }

    /**
     * Named by the class-level annotation, so every GetEntriesSort field in a serializable model
     * is encoded through this object as a plain string.
     */
    object Serializer : KSerializer<GetEntriesSort>, java.io.Serializable {
        /**
         * The STRING kind makes JSON carry a bare string such as "FilmName" rather than an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.GetEntriesSortSerializer", PrimitiveKind.STRING)

        /**
         * Emits value; for Unknown this is exactly the string read earlier.
         */
        override fun serialize(encoder: Encoder, value: GetEntriesSort) = encoder.encodeString(value.value)

        /**
         * Decodes one string and maps it with valueOf, so unrecognised input yields Unknown rather
         * than an exception.
         */
        override fun deserialize(decoder: Decoder): GetEntriesSort = valueOf(decoder.decodeString())
    }
}
