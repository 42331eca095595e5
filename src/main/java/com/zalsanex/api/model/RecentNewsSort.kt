/*
 * Models a string-backed sort option that tolerates values outside the known set: valueOf maps
 * "Date" to the Date object and any other string to Unknown holding it. The custom Serializer
 * encodes through value as a plain string and decodes through valueOf, so unrecognized server
 * values round-trip unchanged, e.g. "Popular" becomes Unknown("Popular") and is written back as
 * "Popular".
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

@Serializable(with = RecentNewsSort.Serializer::class)
sealed class RecentNewsSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    // Final so data subclasses print the raw value instead of a generated form
    final override fun toString(): String = value

    data object Date : RecentNewsSort() {
        override val name = "Date"
        override val value = "Date"
    }

    data class Unknown(override val value: String) : RecentNewsSort() {
        /**
         * An unknown option has no separate label, so name repeats the raw string.
         */
        override val name = value
    }

    companion object {
        /**
         * Lists only the known options, because Unknown values cannot be enumerated.
         */
        val entries: List<Date> = listOf(Date)

        fun valueOf(value: String): RecentNewsSort = when (value) {
            "Date" -> Date
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<RecentNewsSort>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.RecentNewsSortSerializer",
            PrimitiveKind.STRING,
        )
        override fun serialize(encoder: Encoder, value: RecentNewsSort) {
            encoder.encodeString(value.value)
        }
        override fun deserialize(decoder: Decoder): RecentNewsSort =
            valueOf(decoder.decodeString())
    }
}
