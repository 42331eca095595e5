/*
 * Gives production log entries a sort type shaped like the other sort types, but with no named
 * options: valueOf has only its else branch, so every string decodes to Unknown, and Serializer
 * writes that string back unchanged.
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
 * Sort order for production log entries.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = GetProductionLogEntriesSort.Serializer::class)
sealed class GetProductionLogEntriesSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    data class Unknown(override val value: String) : GetProductionLogEntriesSort() {
        override val name = value
    }

    companion object {
        /**
         * Empty because no named objects are declared, so iterating the options here yields
         * nothing.
         */
        val entries: List<GetProductionLogEntriesSort> = emptyList()

        /**
         * A when with only an else branch: "WhenAdded" or any other input returns Unknown(value).
         */
        fun valueOf(value: String): GetProductionLogEntriesSort = when (value) {
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<GetProductionLogEntriesSort>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.GetProductionLogEntriesSortSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: GetProductionLogEntriesSort) = encoder.encodeString(value.value)

        /**
         * Always produces an Unknown through valueOf, holding the decoded string.
         */
        override fun deserialize(decoder: Decoder): GetProductionLogEntriesSort = valueOf(decoder.decodeString())
    }
}
