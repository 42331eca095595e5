/*
 * Models a sort option as a sealed class with a fixed set of singleton cases plus an open Unknown
 * case, so strings not listed here are kept rather than rejected. Each case carries its wire
 * string in value. The nested Serializer writes that string, and reads a string back through
 * valueOf. valueOf maps each known string to its singleton and wraps anything else in Unknown. The
 * entries list holds the known cases for callers that need to enumerate them.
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
 * Routes kotlinx serialization through the nested Serializer, so any case is encoded as a bare
 * string.
 */
@Serializable(with = FilmCollectionsSort.Serializer::class)
sealed class FilmCollectionsSort : java.io.Serializable {

    /** The serialized value of this enum, also the property name */
    abstract val value: String

    /** The enum name. For [Unknown] this is the raw value. */
    abstract val name: String

    /**
     * Each known case is a data object whose value and name hold the same literal, and whose
     * toString returns it, so printing a case yields its wire string. Adding a case needs matching
     * additions to entries and to the when in valueOf, or it will parse as Unknown.
     */
    data object FilmCollectionName : FilmCollectionsSort() {
        override val value = "FilmCollectionName"
        override val name = "FilmCollectionName"
        override fun toString(): String = value
    }
    data object FilmCollectionSizeLargestFirst : FilmCollectionsSort() {
        override val value = "FilmCollectionSizeLargestFirst"
        override val name = "FilmCollectionSizeLargestFirst"
        override fun toString(): String = value
    }
    data object FilmCollectionSizeSmallestFirst : FilmCollectionsSort() {
        override val value = "FilmCollectionSizeSmallestFirst"
        override val name = "FilmCollectionSizeSmallestFirst"
        override fun toString(): String = value
    }
    data object ReleaseDateLatestFirst : FilmCollectionsSort() {
        override val value = "ReleaseDateLatestFirst"
        override val name = "ReleaseDateLatestFirst"
        override fun toString(): String = value
    }
    data object ReleaseDateEarliestFirst : FilmCollectionsSort() {
        override val value = "ReleaseDateEarliestFirst"
        override val name = "ReleaseDateEarliestFirst"
        override fun toString(): String = value
    }
    data object AverageRatingHighToLow : FilmCollectionsSort() {
        override val value = "AverageRatingHighToLow"
        override val name = "AverageRatingHighToLow"
        override fun toString(): String = value
    }
    data object AverageRatingLowToHigh : FilmCollectionsSort() {
        override val value = "AverageRatingLowToHigh"
        override val name = "AverageRatingLowToHigh"
        override fun toString(): String = value
    }
    data object FilmCollectionPopularity : FilmCollectionsSort() {
        override val value = "FilmCollectionPopularity"
        override val name = "FilmCollectionPopularity"
        override fun toString(): String = value
    }
    data object FilmCollectionPopularityThisWeek : FilmCollectionsSort() {
        override val value = "FilmCollectionPopularityThisWeek"
        override val name = "FilmCollectionPopularityThisWeek"
        override fun toString(): String = value
    }
    data object FilmCollectionPopularityThisMonth : FilmCollectionsSort() {
        override val value = "FilmCollectionPopularityThisMonth"
        override val name = "FilmCollectionPopularityThisMonth"
        override fun toString(): String = value
    }
    data object FilmCollectionPopularityThisYear : FilmCollectionsSort() {
        override val value = "FilmCollectionPopularityThisYear"
        override val name = "FilmCollectionPopularityThisYear"
        override fun toString(): String = value
    }

    /** Catch-all for unknown values. */
    data class Unknown(override val value: String) : FilmCollectionsSort() {
        /**
         * Here name mirrors the raw string, and data class equality makes two Unknown instances
         * with the same string equal, so Unknown("Foo") == Unknown("Foo") and its name is "Foo".
         */
        override val name = value
        override fun toString(): String = value
    }

    companion object {
        /**
         * Lists the eleven known cases in declaration order; Unknown is not included because it
         * has no fixed value.
         */
        val entries: List<FilmCollectionsSort> = listOf(
            FilmCollectionName,
            FilmCollectionSizeLargestFirst,
            FilmCollectionSizeSmallestFirst,
            ReleaseDateLatestFirst,
            ReleaseDateEarliestFirst,
            AverageRatingHighToLow,
            AverageRatingLowToHigh,
            FilmCollectionPopularity,
            FilmCollectionPopularityThisWeek,
            FilmCollectionPopularityThisMonth,
            FilmCollectionPopularityThisYear,
        )

        /** Parses a string value to the enum. Unknown values are captured in [Unknown]. */
        fun valueOf(value: String): FilmCollectionsSort = when (value) {
            "FilmCollectionName" -> FilmCollectionName
            "FilmCollectionSizeLargestFirst" -> FilmCollectionSizeLargestFirst
            "FilmCollectionSizeSmallestFirst" -> FilmCollectionSizeSmallestFirst
            "ReleaseDateLatestFirst" -> ReleaseDateLatestFirst
            "ReleaseDateEarliestFirst" -> ReleaseDateEarliestFirst
            "AverageRatingHighToLow" -> AverageRatingHighToLow
            "AverageRatingLowToHigh" -> AverageRatingLowToHigh
            "FilmCollectionPopularity" -> FilmCollectionPopularity
            "FilmCollectionPopularityThisWeek" -> FilmCollectionPopularityThisWeek
            "FilmCollectionPopularityThisMonth" -> FilmCollectionPopularityThisMonth
            "FilmCollectionPopularityThisYear" -> FilmCollectionPopularityThisYear
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<FilmCollectionsSort>, java.io.Serializable {
        /**
         * Declares a STRING primitive kind, so formats treat this type as a plain string rather
         * than as a structured object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.FilmCollectionsSortSerializer",
            PrimitiveKind.STRING,
        )

        override fun serialize(encoder: Encoder, value: FilmCollectionsSort) {
            // Writes value, so an Unknown is emitted as the exact raw string it was built from.
            encoder.encodeString(value.value)
        }

        /**
         * Decoding does not fail on unrecognised input: matching in valueOf is exact and
         * case-sensitive, so "filmcollectionname" becomes Unknown("filmcollectionname").
         * Unknown("X") serializes to "X" and decodes back to an equal Unknown("X").
         */
        override fun deserialize(decoder: Decoder): FilmCollectionsSort = FilmCollectionsSort.valueOf(decoder.decodeString())
    }
}
