/*
 * Sort order for seasons, encoded as a bare JSON string, with no known values declared. entries is
 * empty and valueOf sends every string to Unknown. A round trip therefore keeps any string as it
 * was: "Name" decodes to Unknown("Name") and encodes back to "Name".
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
 * Sort order for seasons.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = SeasonsSort.Serializer::class)
sealed class SeasonsSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    data class Unknown(override val value: String) : SeasonsSort() {
        override val name = value
    }

    companion object {
        val entries: List<SeasonsSort> = emptyList()

        /**
         * With only an else branch, no input can yield anything but Unknown. Adding an ordering
         * needs a new object plus a branch here.
         */
        fun valueOf(value: String): SeasonsSort = when (value) {
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<SeasonsSort>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.SeasonsSortSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: SeasonsSort) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): SeasonsSort = valueOf(decoder.decodeString())
    }
}
