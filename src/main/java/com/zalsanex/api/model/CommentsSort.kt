/*
 * Models a comment sort order as a closed set of known values plus an Unknown case that keeps any
 * other string, so decoding never fails on unrecognised input. The custom serializer writes each
 * case as a plain string and reads it back through valueOf, which maps the three known strings to
 * their objects.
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

@Serializable(with = CommentsSort.Serializer::class)
sealed class CommentsSort :
    java.io.Serializable {

    abstract val name: String
    abstract val value: String

    data object Date : CommentsSort() {
        override val name = "Date"
        override val value = "Date"
        override fun toString(): String = value
    }

    data object DateLatestFirst : CommentsSort() {
        override val name = "DateLatestFirst"
        override val value = "DateLatestFirst"
        override fun toString(): String = value
    }

    data object Updates : CommentsSort() {
        override val name = "Updates"
        override val value = "Updates"
        override fun toString(): String = value
    }

    /**
     * Holds any string valueOf does not recognise, e.g. "Votes" becomes Unknown("Votes"); name
     * mirrors value.
     */
    data class Unknown(override val value: String) :
        CommentsSort() {
        override val name = value
        override fun toString(): String = value
    }

    object Serializer : KSerializer<CommentsSort>,
        java.io.Serializable {

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.CommentsSortSerializer",
                PrimitiveKind.STRING,
            )

        override fun serialize(
            encoder: Encoder,
            value: CommentsSort,
        ) {
            // Writes only value, so Unknown round-trips its original string unchanged.
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): CommentsSort =
            valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Lists only the three known cases; Unknown instances are never included.
         */
        val entries: List<CommentsSort> = listOf(Date, DateLatestFirst, Updates)

        /**
         * Matching is exact and case-sensitive: "date" falls through to Unknown("date").
         */
        fun valueOf(value: String): CommentsSort = when (value) {
            "Date" -> Date
            "DateLatestFirst" -> DateLatestFirst
            "Updates" -> Updates
            else -> Unknown(value)
        }
    }
}
