/*
 * Keeps a time as text so kotlinx.serialization writes it as a plain string and
 * java.io.Serializable can carry it. The text is only parsed into a kotlinx.datetime.LocalTime
 * when kLocalTime is read, so bad text is kept as is until that read.
 */
package com.zalsanex.api.support

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Holds a time in its string form; [kLocalTime] parses it.
 */
@Serializable(with = LocalTime.Serializer::class)
data class LocalTime(val value: String) : java.io.Serializable {

    /**
     * Stores the time's toString() form, which kLocalTime parses back to an equal time.
     */
    constructor(value: kotlinx.datetime.LocalTime) : this(value.toString())

    /**
     * Parses again on every read and is not cached; text that does not parse throws here rather
     * than at construction.
     */
    val kLocalTime: kotlinx.datetime.LocalTime
        get() = kotlinx.datetime.LocalTime.parse(value)

    override fun toString(): String = value

    object Serializer : KSerializer<LocalTime>, java.io.Serializable {

        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor(
                "com.zalsanex.api.support.LocalTime",
                PrimitiveKind.STRING
            )

        override fun deserialize(decoder: Decoder): LocalTime {
            // Decoding copies the string without checking it, so a bad time only fails later at
            // kLocalTime.
            return LocalTime(decoder.decodeString())
        }

        override fun serialize(encoder: Encoder, value: LocalTime) {
            encoder.encodeString(value.value)
        }

    }

}
