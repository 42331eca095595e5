/*
 * Wraps a timestamp as its raw string, which is written to and read from JSON as a plain string
 * without parsing. Parsing happens only when kInstant is read, so an invalid string fails there
 * rather than during decoding.
 */
package com.zalsanex.api.support

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Instant.Serializer::class)
data class Instant(val value: String): java.io.Serializable {
    /**
     * Stores the kotlin.time.Instant in the ISO-8601 text produced by its toString.
     */
    constructor(value: kotlin.time.Instant) : this(value.toString())
    val kInstant: kotlin.time.Instant
        get() = kotlin.time.Instant.parse(value)

    internal object Serializer : KSerializer<Instant>, java.io.Serializable {
        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor("com.zalsanex.api.support.Instant", PrimitiveKind.STRING)
        override fun deserialize(decoder: Decoder) = Instant(decoder.decodeString())
        override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.value)

        // Keeps the singleton when deserialized through Java serialization
        private fun readResolve(): Any = Serializer
    }

    /**
     * Returns the stored string unchanged, so it round-trips through the String constructor.
     */
    override fun toString(): String {
        return value
    }
}
