/*
 * Tracks the state of a video store purchase transaction as four upper-case singletons and an
 * Unknown fallback, carried in JSON as a bare string. Serializer encodes value and decodes through
 * valueOf. A state string outside the four keeps its text inside Unknown rather than failing the
 * decode.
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
 * The state of a video store purchase transaction.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = VideoStoreTransactionState.Serializer::class)
sealed class VideoStoreTransactionState : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    /**
     * Object names and values are the upper-case wire strings as they stand. Serializer writes
     * value, not the object name.
     */
    data object COMPLETED : VideoStoreTransactionState() { override val name = "COMPLETED"; override val value = "COMPLETED" }
    data object REFUNDED : VideoStoreTransactionState() { override val name = "REFUNDED"; override val value = "REFUNDED" }
    data object FAILED : VideoStoreTransactionState() { override val name = "FAILED"; override val value = "FAILED" }
    data object COMPENSATED : VideoStoreTransactionState() { override val name = "COMPENSATED"; override val value = "COMPENSATED" }

    /**
     * Keeps the raw text of any other state.
     */
    data class Unknown(override val value: String) : VideoStoreTransactionState() {
        override val name = value
    }

    companion object {
        val entries: List<VideoStoreTransactionState> = listOf(COMPLETED, REFUNDED, FAILED, COMPENSATED)

        /**
         * Matching is case-sensitive, so "completed" maps to Unknown("completed"), not to
         * COMPLETED. A when over this type needs an Unknown or else branch to be exhaustive.
         */
        fun valueOf(value: String): VideoStoreTransactionState = when (value) {
            "COMPLETED" -> COMPLETED
            "REFUNDED" -> REFUNDED
            "FAILED" -> FAILED
            "COMPENSATED" -> COMPENSATED
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<VideoStoreTransactionState>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.VideoStoreTransactionStateSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: VideoStoreTransactionState) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): VideoStoreTransactionState = valueOf(decoder.decodeString())
    }
}
