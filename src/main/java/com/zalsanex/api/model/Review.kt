/*
 * Models a review as a serializable data class that carries both marked-up and plain text, spoiler
 * and moderation flags, language codes and the translation source. The nested TranslatedBy sealed
 * class is serialized as a bare string: its Serializer writes the value property and reads through
 * valueOf, which maps known strings to singleton objects and any other string to Unknown, so
 * unrecognized sources round-trip instead of failing the decode.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable
data class Review(
    val lbml: String,
    val originalLbml: String? = null,
    val containsSpoilers: Boolean,
    val spoilersLocked: Boolean,
    val moderated: Boolean,
    @Deprecated("This property is deprecated.")
    val canShareOn: List<SharingServiceForReviews>? = null,
    @Deprecated("This property is deprecated.")
    val sharedOn: List<SharingServiceForReviews>? = null,
    val whenReviewed: Instant? = null,
    val text: String,
    val originalLanguageCode: String? = null,
    val languageCode: String? = null,
    val translatedBy: TranslatedBy,
    val translatable: Boolean,
    val truncated: Boolean,
) : java.io.Serializable {
    @Serializable(with = TranslatedBy.Serializer::class)
    sealed class TranslatedBy : java.io.Serializable {
        data object Original : TranslatedBy() {
            override val name: String = "Original"
            override val value: String = "Original"

            override fun toString(): String = value
        }

        data object Google : TranslatedBy() {
            override val name: String = "Google"
            override val value: String = "Google"

            override fun toString(): String = value
        }

        // Fallback for values not known to this client; the name mirrors the raw value.
        data class Unknown(override val value: String) : TranslatedBy() {
            override val name: String = value

            override fun toString(): String = value
        }

        /**
         * The descriptor is a primitive string, so encoded output holds a plain string such as
         * "Google" rather than a nested object, and Unknown("X") is written back as "X".
         */
        object Serializer : KSerializer<TranslatedBy>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.Review.TranslatedBySerializer",
                    PrimitiveKind.STRING,
                )

            override fun serialize(
                encoder: Encoder,
                value: TranslatedBy,
            ) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): TranslatedBy = TranslatedBy.valueOf(decoder.decodeString())
        }

        companion object {
            /**
             * Matching is exact and case-sensitive: "google" yields Unknown("google"), not Google.
             */
            fun valueOf(value: String): TranslatedBy =
                when (value) {
                    Original.value -> Original
                    Google.value -> Google
                    else -> Unknown(value)
                }

            /**
             * Holds only the two known objects; Unknown instances are never listed here.
             */
            val entries: List<TranslatedBy> = listOf(Original, Google)
        }

        /**
         * For every subclass, name and value hold the same string.
         */
        abstract val name: String
        abstract val value: String
    }

    companion object
}
