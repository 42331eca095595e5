/*
 * Models a string-valued filter as a sealed set of two known objects plus a catch-all, and maps it
 * to and from a plain string. Decoding goes through valueOf, which picks a known object on an
 * exact match or wraps the text in Unknown. Encoding writes back value, so any string, known or
 * not, round-trips unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = StoriesWhere.Serializer::class)
sealed class StoriesWhere : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    companion object {
        /**
         * Lists only the two known objects; Unknown instances are never included.
         */
        val entries = listOf(Published, NotPublished)
        
        /**
         * Matching is case-sensitive, so "published" does not match and returns
         * Unknown("published").
         */
        fun valueOf(value: String): StoriesWhere = when (value) {
            "Published" -> Published
            "NotPublished" -> NotPublished
            else -> Unknown(value)
        }
    }

    data object Published : StoriesWhere() {
        override val name: String = "Published"
        override val value: String = "Published"

        override fun toString(): String = value
    }
    
    data object NotPublished : StoriesWhere() {
        override val name: String = "NotPublished"
        override val value: String = "NotPublished"

        override fun toString(): String = value
    }
    
    // Keeps values the client does not know about instead of failing
    data class Unknown(override val value: String) : StoriesWhere() {
        override val name: String = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<StoriesWhere>, java.io.Serializable {
        /**
         * Declared as a primitive string kind so formats encode the filter as a bare string rather
         * than as an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.StoriesWhereSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: StoriesWhere) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): StoriesWhere {
            return valueOf(decoder.decodeString())
        }
    }
}
