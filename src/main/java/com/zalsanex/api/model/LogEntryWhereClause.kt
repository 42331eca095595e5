/*
 * Models log-entry filter keywords as a sealed class of singleton objects plus an Unknown wrapper.
 * Serializer is the bridge to JSON: serialize writes the value string, and deserialize reads a
 * string and passes it to valueOf. valueOf maps exact matches to the singletons and turns every
 * other string into Unknown. Every known object has identical name and value, so either gives the
 * wire string. Adding a filter takes three edits that must stay in step: a new object, an entry in
 * entries and a branch in valueOf.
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
 * A filter on log entries, e.g. only those with a review.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = LogEntryWhereClause.Serializer::class)
sealed class LogEntryWhereClause : java.io.Serializable {
    /**
     * Equals value for every case shown, including Unknown, which copies it from the decoded
     * string.
     */
    abstract val name: String
    abstract val value: String

    /**
     * Final, so neither the data objects nor the Unknown data class generate their own toString.
     * Unknown("Foo").toString() therefore gives "Foo", not "Unknown(value=Foo)", and string
     * templates produce the wire value.
     */
    final override fun toString(): String = value

    data object NoSpoilers : LogEntryWhereClause() { override val name = "NoSpoilers"; override val value = "NoSpoilers" }
    data object Clean : LogEntryWhereClause() { override val name = "Clean"; override val value = "Clean" }
    data object CustomisedBackdrop : LogEntryWhereClause() { override val name = "CustomisedBackdrop"; override val value = "CustomisedBackdrop" }
    data object NotCustomisedBackdrop : LogEntryWhereClause() { override val name = "NotCustomisedBackdrop"; override val value = "NotCustomisedBackdrop" }
    data object Released : LogEntryWhereClause() { override val name = "Released"; override val value = "Released" }
    data object NotReleased : LogEntryWhereClause() { override val name = "NotReleased"; override val value = "NotReleased" }
    data object InWatchlist : LogEntryWhereClause() { override val name = "InWatchlist"; override val value = "InWatchlist" }
    data object NotInWatchlist : LogEntryWhereClause() { override val name = "NotInWatchlist"; override val value = "NotInWatchlist" }
    data object HasReview : LogEntryWhereClause() { override val name = "HasReview"; override val value = "HasReview" }
    data object Film : LogEntryWhereClause() { override val name = "Film"; override val value = "Film" }
    data object TV : LogEntryWhereClause() { override val name = "TV"; override val value = "TV" }
    data object Owned : LogEntryWhereClause() { override val name = "Owned"; override val value = "Owned" }
    data object NotOwned : LogEntryWhereClause() { override val name = "NotOwned"; override val value = "NotOwned" }
    data object FeatureLength : LogEntryWhereClause() { override val name = "FeatureLength"; override val value = "FeatureLength" }
    data object NotFeatureLength : LogEntryWhereClause() { override val name = "NotFeatureLength"; override val value = "NotFeatureLength" }
    data object HasDiaryDate : LogEntryWhereClause() { override val name = "HasDiaryDate"; override val value = "HasDiaryDate" }
    data object Watched : LogEntryWhereClause() { override val name = "Watched"; override val value = "Watched" }
    data object NotWatched : LogEntryWhereClause() { override val name = "NotWatched"; override val value = "NotWatched" }
    data object Customised : LogEntryWhereClause() { override val name = "Customised"; override val value = "Customised" }
    data object NotCustomised : LogEntryWhereClause() { override val name = "NotCustomised"; override val value = "NotCustomised" }
    data object Rated : LogEntryWhereClause() { override val name = "Rated"; override val value = "Rated" }
    data object NotRated : LogEntryWhereClause() { override val name = "NotRated"; override val value = "NotRated" }
    data object NoDrafts : LogEntryWhereClause() { override val name = "NoDrafts"; override val value = "NoDrafts" }

    /**
     * Holds any string valueOf does not recognise and encodes it again unchanged, so an unfamiliar
     * filter survives a decode and encode round trip. Building it directly from a known string,
     * e.g. Unknown("Film"), gives a value that encodes like Film but is not equal to it.
     */
    data class Unknown(override val value: String) : LogEntryWhereClause() {
        override val name = value
    }

    companion object {
        /**
         * Lists only the known objects, never Unknown, in declaration order. It is written by
         * hand, so an object left out here still decodes but is skipped by any iteration over
         * entries.
         */
        val entries: List<LogEntryWhereClause> = listOf(NoSpoilers, Clean, CustomisedBackdrop, NotCustomisedBackdrop, Released, NotReleased, InWatchlist, NotInWatchlist, HasReview, Film, TV, Owned, NotOwned, FeatureLength, NotFeatureLength, HasDiaryDate, Watched, NotWatched, Customised, NotCustomised, Rated, NotRated, NoDrafts)

        /**
         * Matching is exact and case-sensitive: "Film" gives the Film singleton, while "film"
         * gives Unknown("film"). Unlike an enum's valueOf, it never throws.
         */
        fun valueOf(value: String): LogEntryWhereClause = when (value) {
            "NoSpoilers" -> NoSpoilers
            "Clean" -> Clean
            "CustomisedBackdrop" -> CustomisedBackdrop
            "NotCustomisedBackdrop" -> NotCustomisedBackdrop
            "Released" -> Released
            "NotReleased" -> NotReleased
            "InWatchlist" -> InWatchlist
            "NotInWatchlist" -> NotInWatchlist
            "HasReview" -> HasReview
            "Film" -> Film
            "TV" -> TV
            "Owned" -> Owned
            "NotOwned" -> NotOwned
            "FeatureLength" -> FeatureLength
            "NotFeatureLength" -> NotFeatureLength
            "HasDiaryDate" -> HasDiaryDate
            "Watched" -> Watched
            "NotWatched" -> NotWatched
            "Customised" -> Customised
            "NotCustomised" -> NotCustomised
            "Rated" -> Rated
            "NotRated" -> NotRated
            "NoDrafts" -> NoDrafts
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<LogEntryWhereClause>, java.io.Serializable {
        /**
         * A STRING primitive descriptor makes the filter appear in JSON as a bare string such as
         * "HasReview" rather than as an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.LogEntryWhereClauseSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: LogEntryWhereClause) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): LogEntryWhereClause = valueOf(decoder.decodeString())
    }
}
