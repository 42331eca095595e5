/*
 * Models a playback device type as a closed set of known string constants plus an open Unknown
 * case, so values outside the set are kept instead of failing. Serialization writes each case as
 * its bare value string. Decoding goes through the companion's valueOf, which maps exact,
 * case-sensitive matches to the singletons and wraps anything else in Unknown.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = PlaybackDeviceType.Serializer::class)
sealed class PlaybackDeviceType : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    data object ANDROID : PlaybackDeviceType() {
        override val name = "ANDROID"
        override val value = "ANDROID"

        override fun toString(): String = value
    }

    data object IOS : PlaybackDeviceType() {
        override val name = "IOS"
        override val value = "IOS"

        override fun toString(): String = value
    }

    /**
     * Keeps an unrecognized string verbatim and also reports it as its name. For example, decoding
     * "WEB" gives Unknown("WEB"), which encodes back to "WEB".
     */
    data class Unknown(override val value: String) : PlaybackDeviceType() {
        override val name = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<PlaybackDeviceType>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.PlaybackDeviceTypeSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: PlaybackDeviceType) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): PlaybackDeviceType = valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Lists only the known singletons; Unknown values never appear here.
         */
        val entries = listOf(ANDROID, IOS)

        /** @noinspection CyclomaticComplexMethod, NestedBlockDepth */
        fun valueOf(value: String): PlaybackDeviceType = when (value) {
            "ANDROID" -> PlaybackDeviceType.ANDROID
            "IOS" -> PlaybackDeviceType.IOS
            else -> Unknown(value)
        }
    }
}
