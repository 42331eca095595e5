/*
 * Names the kind of a log entry as one of four fixed objects or an Unknown holding any other
 * string, encoded as a bare string. Decoding passes the string to valueOf, and encoding writes
 * value back. An unrecognised kind therefore round-trips unchanged instead of failing.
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

@Serializable(with = LogEntryType.Serializer::class)
sealed class LogEntryType : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    data object FilmLogEntry : LogEntryType() {
        override val name: String = "FilmLogEntry"
        override val value: String = "FilmLogEntry"

        override fun toString(): String = value
    }

    data object SeasonLogEntry : LogEntryType() {
        override val name: String = "SeasonLogEntry"
        override val value: String = "SeasonLogEntry"

        override fun toString(): String = value
    }

    data object ShowLogEntry : LogEntryType() {
        override val name: String = "ShowLogEntry"
        override val value: String = "ShowLogEntry"

        override fun toString(): String = value
    }

    data object EpisodeLogEntry : LogEntryType() {
        override val name: String = "EpisodeLogEntry"
        override val value: String = "EpisodeLogEntry"

        override fun toString(): String = value
    }

    /**
     * Keeps the raw string as both name and value, so "ListLogEntry" decodes to
     * Unknown("ListLogEntry") and encodes back as "ListLogEntry".
     */
    data class Unknown(override val value: String) : LogEntryType() {
        override val name: String = value

        override fun toString(): String = value
    }

    companion object {
        /**
         * Holds only the four known objects; Unknown instances never appear here.
         */
        val entries: List<LogEntryType> =
            listOf(
                FilmLogEntry,
                SeasonLogEntry,
                ShowLogEntry,
                EpisodeLogEntry,
            )

        /**
         * Matching is exact and case-sensitive, so "filmLogEntry" yields Unknown rather than
         * FilmLogEntry; no input makes it throw.
         */
        fun valueOf(value: String): LogEntryType =
            when (value) {
                "FilmLogEntry" -> FilmLogEntry
                "SeasonLogEntry" -> SeasonLogEntry
                "ShowLogEntry" -> ShowLogEntry
                "EpisodeLogEntry" -> EpisodeLogEntry
                else -> Unknown(value)
            }

    }

    object Serializer : KSerializer<LogEntryType>, java.io.Serializable {
        /**
         * A primitive string descriptor makes formats such as JSON write the bare string rather
         * than an object with fields.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.LogEntryTypeSerializer",
                PrimitiveKind.STRING,
            )

        override fun serialize(
            encoder: Encoder,
            value: LogEntryType,
        ) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): LogEntryType = valueOf(decoder.decodeString())
    }
}
