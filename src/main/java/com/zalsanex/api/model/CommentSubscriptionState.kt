/*
 * Represents a comment subscription state as three known string constants plus an Unknown case
 * that carries any other string. On encode, Serializer writes each state as its value string. On
 * decode, it routes the string through valueOf, so that string is the only wire form. readResolve
 * keeps the Serializer object unique after Java deserialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(with = CommentSubscriptionState.Serializer::class)
sealed class CommentSubscriptionState : java.io.Serializable {
    object Serializer : KSerializer<CommentSubscriptionState>, java.io.Serializable {
        override val descriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.CommentSubscriptionStateSerializer",
            PrimitiveKind.STRING
        )

        override fun serialize(encoder: Encoder, value: CommentSubscriptionState) {
            // Unknown states encode their stored string unchanged, so decoding and then encoding
            // returns the same text.
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder) = valueOf(decoder.decodeString())

        /** Keeps the singleton when restored through Java serialization */
        private fun readResolve(): Any = Serializer
    }

    abstract val name: String
    abstract val value: String
    /**
     * Final so that every case, Unknown included, prints its raw value.
     */
    final override fun toString(): String = value

    data object Subscribed : CommentSubscriptionState() {
        override val name = "Subscribed"
        override val value = "Subscribed"
    }

    data object NotSubscribed : CommentSubscriptionState() {
        override val name = "NotSubscribed"
        override val value = "NotSubscribed"
    }

    data object Unsubscribed : CommentSubscriptionState() {
        override val name = "Unsubscribed"
        override val value = "Unsubscribed"
    }

    /**
     * Data class equality compares the stored string, so two Unknown("Muted") values are equal.
     */
    data class Unknown(override val value: String) : CommentSubscriptionState() {
        override val name: String = value
    }

    companion object {
        /**
         * Holds only the three known states and never contains an Unknown instance.
         */
        val entries: List<CommentSubscriptionState> = listOf(Subscribed, NotSubscribed, Unsubscribed)
        /**
         * Matching is case-sensitive, so "subscribed" does not map to Subscribed; it yields
         * Unknown("subscribed").
         */
        fun valueOf(value: String) = when (value) {
            "Subscribed" -> Subscribed
            "NotSubscribed" -> NotSubscribed
            "Unsubscribed" -> Unsubscribed
            else -> Unknown(value)
        }
    }
}
