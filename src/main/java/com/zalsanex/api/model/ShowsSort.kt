/*
 * Sort order for shows, held as a string wrapper: Serializer writes value and reads through
 * valueOf. Because no ordering is declared, entries is empty and every decoded string becomes an
 * Unknown carrying that string unchanged. A caller can still encode any ordering string by
 * building an Unknown with it, since serialize writes value as it stands.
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
 * Sort order for shows.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = ShowsSort.Serializer::class)
sealed class ShowsSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    /**
     * Equality is by value, so Unknown("X") equals any other Unknown("X"). toString returns the
     * raw string through the final override.
     */
    data class Unknown(override val value: String) : ShowsSort() {
        override val name = value
    }

    companion object {
        val entries: List<ShowsSort> = emptyList()

        fun valueOf(value: String): ShowsSort = when (value) {
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<ShowsSort>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ShowsSortSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ShowsSort) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): ShowsSort = valueOf(decoder.decodeString())
    }
}
