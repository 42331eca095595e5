/*
 * Models a featured content type as a closed set of known values plus an open Unknown case that
 * carries any other string. The custom serializer writes each type as its raw string and reads
 * strings back through valueOf, so an unrecognised value decodes into Unknown instead of failing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(with = FeaturedContentType.Serializer::class)
sealed class FeaturedContentType: java.io.Serializable {
    /**
     * value is the string the serializer writes, while valueOf matches incoming strings against
     * name.
     */
    abstract val name: String
    abstract val value: String

    data object FeaturedTrailer : FeaturedContentType() {
        override val name = "FeaturedTrailer"
        override val value = "FeaturedTrailer"
        override fun toString() = value
    }

    data object FeaturedLink : FeaturedContentType() {
        override val name = "FeaturedLink"
        override val value = "FeaturedLink"
        override fun toString() = value
    }

    /**
     * Keeps an unrecognised string so that it survives a decode and re-encode unchanged, and name
     * mirrors that string.
     */
    data class Unknown(override val value: String) : FeaturedContentType() {
        override val name = value
        override fun toString() = value
    }

    object Serializer : KSerializer<FeaturedContentType>, java.io.Serializable {
        /**
         * Declared as a primitive string, so formats encode the type as a bare string such as
         * "FeaturedLink".
         */
        override val descriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.FeaturedContentTypeSerializer",
            PrimitiveKind.STRING
        )
        override fun serialize(encoder: Encoder, value: FeaturedContentType) {
            encoder.encodeString(value.value)
        }
        override fun deserialize(decoder: Decoder): FeaturedContentType {
            return valueOf(decoder.decodeString())
        }
    }

    companion object {
        /**
         * Lists only the two known objects, and Unknown instances are never included.
         */
        val entries: List<FeaturedContentType> = listOf(FeaturedTrailer, FeaturedLink)

        /**
         * Matching is exact and case-sensitive, so "featuredlink" yields Unknown("featuredlink")
         * rather than FeaturedLink.
         */
        fun valueOf(value: String): FeaturedContentType {
            return when (value) {
                FeaturedTrailer.name -> FeaturedTrailer
                FeaturedLink.name -> FeaturedLink
                else -> Unknown(value)
            }
        }
    }
}
