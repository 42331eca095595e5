/*
 * Models a sort option for stories as a fixed set of named singletons plus an open Unknown case
 * that carries any other string. Each option is written and read as one bare string through the
 * custom serializer. Reading never fails on an unrecognized string: it becomes Unknown holding
 * that text, and writing it back emits the same text. Serializer.deserialize and the companion's
 * valueOf hold the same string-to-object table, so a new option needs a branch in both, an object
 * below and a place in entries.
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

@Serializable(with = StoriesSort.Serializer::class)
sealed class StoriesSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    object Serializer : KSerializer<StoriesSort>, java.io.Serializable {
        /**
         * The primitive STRING kind makes formats expect a plain string, so in JSON an option
         * appears as "StoryTitle" rather than as an object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.StoriesSortSerializer", PrimitiveKind.STRING)

        /**
         * Writes value, not name: for the listed objects the two are equal, and Unknown("Foo")
         * writes Foo back unchanged.
         */
        override fun serialize(encoder: Encoder, value: StoriesSort) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): StoriesSort {
            // Matching is exact and case-sensitive, so "storytitle" falls to the else branch and
            // yields Unknown("storytitle"), not StoryTitle.
            return when (val value = decoder.decodeString()) {
                "PinnedFirst" -> StoriesSort.PinnedFirst
                "StoryTitle" -> StoriesSort.StoryTitle
                "WhenCreatedLatestFirst" -> StoriesSort.WhenCreatedLatestFirst
                "WhenPublishedEarliestFirst" -> StoriesSort.WhenPublishedEarliestFirst
                "WhenPublishedLatestFirst" -> StoriesSort.WhenPublishedLatestFirst
                "WhenLiked" -> StoriesSort.WhenLiked
                "WhenUpdatedLatestFirst" -> StoriesSort.WhenUpdatedLatestFirst
                "WhenUpdatedEarliestFirst" -> StoriesSort.WhenUpdatedEarliestFirst
                "WhenCreatedEarliestFirst" -> StoriesSort.WhenCreatedEarliestFirst
                else -> StoriesSort.Unknown(value)
            }
        }
    }

    companion object {
        /**
         * Holds the nine known options in this fixed order, and Unknown is never included.
         */
        val entries: List<StoriesSort> = listOf(WhenUpdatedLatestFirst, WhenUpdatedEarliestFirst, WhenPublishedLatestFirst, WhenPublishedEarliestFirst, WhenCreatedLatestFirst, WhenCreatedEarliestFirst, StoryTitle, PinnedFirst, WhenLiked)
        /**
         * Uses the same mapping as Serializer.deserialize, for a string that doesn't come from
         * decoding. An unmatched string returns Unknown instead of throwing.
         */
        fun valueOf(value: String): StoriesSort {
            return when (value) {
                "PinnedFirst" -> StoriesSort.PinnedFirst
                "StoryTitle" -> StoriesSort.StoryTitle
                "WhenCreatedLatestFirst" -> StoriesSort.WhenCreatedLatestFirst
                "WhenPublishedEarliestFirst" -> StoriesSort.WhenPublishedEarliestFirst
                "WhenPublishedLatestFirst" -> StoriesSort.WhenPublishedLatestFirst
                "WhenLiked" -> StoriesSort.WhenLiked
                "WhenUpdatedLatestFirst" -> StoriesSort.WhenUpdatedLatestFirst
                "WhenUpdatedEarliestFirst" -> StoriesSort.WhenUpdatedEarliestFirst
                "WhenCreatedEarliestFirst" -> StoriesSort.WhenCreatedEarliestFirst
                else -> StoriesSort.Unknown(value)
            }
        }
    }

    /**
     * Each option is a data object, so it equals only itself, and its toString gives the wire
     * string.
     */
    data object WhenUpdatedLatestFirst : StoriesSort() {
        override val name = "WhenUpdatedLatestFirst"
        override val value = "WhenUpdatedLatestFirst"
        override fun toString() = value
    }

    data object WhenUpdatedEarliestFirst : StoriesSort() {
        override val name = "WhenUpdatedEarliestFirst"
        override val value = "WhenUpdatedEarliestFirst"
        override fun toString() = value
    }

    data object WhenPublishedLatestFirst : StoriesSort() {
        override val name = "WhenPublishedLatestFirst"
        override val value = "WhenPublishedLatestFirst"
        override fun toString() = value
    }

    data object WhenPublishedEarliestFirst : StoriesSort() {
        override val name = "WhenPublishedEarliestFirst"
        override val value = "WhenPublishedEarliestFirst"
        override fun toString() = value
    }

    data object WhenCreatedLatestFirst : StoriesSort() {
        override val name = "WhenCreatedLatestFirst"
        override val value = "WhenCreatedLatestFirst"
        override fun toString() = value
    }

    data object WhenCreatedEarliestFirst : StoriesSort() {
        override val name = "WhenCreatedEarliestFirst"
        override val value = "WhenCreatedEarliestFirst"
        override fun toString() = value
    }

    data object StoryTitle : StoriesSort() {
        override val name = "StoryTitle"
        override val value = "StoryTitle"
        override fun toString() = value
    }

    data object PinnedFirst : StoriesSort() {
        override val name = "PinnedFirst"
        override val value = "PinnedFirst"
        override fun toString() = value
    }

    data object WhenLiked : StoriesSort() {
        override val name = "WhenLiked"
        override val value = "WhenLiked"
        override fun toString() = value
    }

    /**
     * Equality compares the text, so two Unknown("X") are equal. Building Unknown directly from a
     * known string such as "WhenLiked" gives a value that doesn't equal WhenLiked, whereas valueOf
     * would return the object.
     */
    data class Unknown(override val value: String) : StoriesSort() {
        /**
         * name mirrors value because text outside the set has no separate label.
         */
        override val name = value
        override fun toString() = value
    }
}
