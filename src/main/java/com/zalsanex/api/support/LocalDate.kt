/*
 * Keeps a date as text so kotlinx.serialization writes it as a plain string and
 * java.io.Serializable can carry it. The text is only parsed into a kotlinx.datetime.LocalDate
 * when kLocalDate is read, so bad text is kept as is until that read.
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
 * Holds a date in its string form; [kLocalDate] parses it.
 */
@Serializable(with = LocalDate.Serializer::class)
data class LocalDate(val value: String) : java.io.Serializable {

    /**
     * Stores the date's toString() form, which kLocalDate parses back to an equal date.
     */
    constructor(value: kotlinx.datetime.LocalDate) : this(value.toString())

    /**
     * Parses again on every read and is not cached; text that does not parse throws here rather
     * than at construction.
     */
    val kLocalDate: kotlinx.datetime.LocalDate
        get() = kotlinx.datetime.LocalDate.parse(value)

    override fun toString(): String = value

    object Serializer : KSerializer<LocalDate>, java.io.Serializable {

        override val descriptor: SerialDescriptor
            get() = PrimitiveSerialDescriptor(
                "com.zalsanex.api.support.LocalDate",
                PrimitiveKind.STRING
            )

        override fun deserialize(decoder: Decoder): LocalDate {
            // Decoding copies the string without checking it, so a bad date only fails later at
            // kLocalDate.
            return LocalDate(decoder.decodeString())
        }

        override fun serialize(encoder: Encoder, value: LocalDate) {
            encoder.encodeString(value.value)
        }

    }

}
