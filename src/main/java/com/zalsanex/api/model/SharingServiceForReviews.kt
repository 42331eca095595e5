/*
 * Maps a sharing-service string to a known case or keeps it as Unknown, so values the code does
 * not list still round-trip unchanged. The serializer writes and reads only the bare string and
 * hands parsing to valueOf.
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

@Serializable(with = SharingServiceForReviews.Serializer::class)
sealed class SharingServiceForReviews : java.io.Serializable {
    /** The string value used in API requests. */
    abstract val value: String
    abstract val name: String

    data object Facebook : SharingServiceForReviews() {
        override val value: String = "Facebook"
        override val name: String = "Facebook"
        override fun toString(): String = value
    }

    /**
     * Holds any string valueOf does not match, so decoding never fails on unfamiliar input;
     * "Twitter" becomes Unknown("Twitter") and serializes back as "Twitter".
     */
    data class Unknown(override val value: String) : SharingServiceForReviews() {
        override val name: String = value
        override fun toString(): String = value
    }

    object Serializer : KSerializer<SharingServiceForReviews>, java.io.Serializable {
        /**
         * The primitive string kind makes formats encode every case as a plain string rather than
         * an object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.SharingServiceForReviewsSerializer",
            PrimitiveKind.STRING,
        )

        // Keeps the singleton when deserialized through Java serialization.
        private fun readResolve(): Any = Serializer

        override fun serialize(encoder: Encoder, value: SharingServiceForReviews) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): SharingServiceForReviews =
            valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so "facebook" yields Unknown("facebook").
         */
        fun valueOf(value: String): SharingServiceForReviews =
            when (value) {
                Facebook.value -> Facebook
                else -> Unknown(value)
            }

        /**
         * Holds only the listed case; Unknown values are never included.
         */
        val entries: List<Facebook> = listOf(Facebook)
    }
}
