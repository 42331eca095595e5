/*
 * Wraps an episode sort token in a sealed class whose only case is Unknown. Every string decoded
 * by Serializer, or passed to valueOf, becomes an Unknown holding that exact string and encodes
 * back to it unchanged.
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
 * Sort order for episodes.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = EpisodesSort.Serializer::class)
sealed class EpisodesSort : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    data class Unknown(override val value: String) : EpisodesSort() {
        override val name = value
    }

    companion object {
        /**
         * Empty because no named case is declared, so code that iterates entries sees nothing.
         */
        val entries: List<EpisodesSort> = emptyList()

        /**
         * The when has only an else branch, so Unknown(x) is returned for every x, and two results
         * for the same string are equal.
         */
        fun valueOf(value: String): EpisodesSort = when (value) {
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<EpisodesSort>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.EpisodesSortSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: EpisodesSort) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): EpisodesSort = valueOf(decoder.decodeString())
    }
}
