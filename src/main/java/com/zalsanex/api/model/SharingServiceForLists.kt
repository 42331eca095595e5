/*
 * Represents a sharing service for lists as one known option, Facebook, plus Unknown for any other
 * string, serialized as that bare string. Encoding writes value, and decoding passes the string to
 * valueOf. New or misspelled services therefore come back as Unknown after a round trip instead of
 * causing an error.
 */
package com.zalsanex.api.model

import java.io.Serializable as JavaSerializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(SharingServiceForLists.Serializer::class)
sealed class SharingServiceForLists : JavaSerializable {
    abstract val name: String
    abstract val value: String

    data object Facebook : SharingServiceForLists() {
        override val name: String = "Facebook"
        override val value: String = "Facebook"

        override fun toString(): String = value
    }

    /**
     * Wraps any string that valueOf does not match, with name mirroring value. Equal strings give
     * equal instances.
     */
    data class Unknown(
        override val value: String,
    ) : SharingServiceForLists() {
        override val name: String = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<SharingServiceForLists>, JavaSerializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            serialName = "com.zalsanex.api.model.SharingServiceForListsSerializer",
            kind = PrimitiveKind.STRING,
        )

        override fun serialize(encoder: Encoder, value: SharingServiceForLists) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): SharingServiceForLists {
            return valueOf(decoder.decodeString())
        }
    }

    companion object {
        /**
         * Holds only Facebook, since Unknown instances are built on demand and never listed.
         */
        val entries = listOf(Facebook)

        /**
         * Matches exact, case-sensitive text, so "Facebook" returns the shared object and
         * "facebook" returns Unknown("facebook").
         */
        fun valueOf(value: String): SharingServiceForLists {
            return when (value) {
                Facebook.value -> Facebook
                else -> Unknown(value)
            }
        }
    }
}
