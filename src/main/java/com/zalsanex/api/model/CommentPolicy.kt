/*
 * Models a comment policy as three known string values plus an Unknown case that wraps any other
 * string. The custom Serializer writes each policy as its value string and reads it back through
 * valueOf, so a string it does not recognise survives a round trip instead of failing to decode.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(with = CommentPolicy.Serializer::class)
sealed class CommentPolicy : java.io.Serializable {
    object Serializer : KSerializer<CommentPolicy>, java.io.Serializable {
        override val descriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.CommentPolicySerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: CommentPolicy) {
            encoder.encodeString(value.value)
        }

        /**
         * Never throws on an unexpected string: "Everyone" decodes to Unknown("Everyone") and
         * encodes back to "Everyone".
         */
        override fun deserialize(decoder: Decoder) = valueOf(decoder.decodeString())

        /** Keeps the singleton when restored through Java serialization */
        private fun readResolve(): Any = Serializer
    }

    abstract val name: String
    abstract val value: String
    /**
     * Final so that every subclass, Unknown included, prints its wire value.
     */
    final override fun toString(): String = value

    data object Anyone : CommentPolicy() {
        override val name = "Anyone"
        override val value = "Anyone"
    }

    data object Friends : CommentPolicy() {
        override val name = "Friends"
        override val value = "Friends"
    }

    data object You : CommentPolicy() {
        override val name = "You"
        override val value = "You"
    }

    /**
     * Equality compares the stored string, so two Unknown("Everyone") instances are equal.
     */
    data class Unknown(override val value: String) : CommentPolicy() {
        override val name: String = value
    }

    companion object {
        /**
         * Lists only the known policies and never includes an Unknown instance.
         */
        val entries: List<CommentPolicy> = listOf(Anyone, Friends, You)
        /**
         * Matching is exact and case-sensitive, so "anyone" becomes Unknown("anyone") and not
         * Anyone.
         */
        fun valueOf(value: String) = when (value) {
            "Anyone" -> Anyone
            "Friends" -> Friends
            "You" -> You
            else -> Unknown(value)
        }
    }
}
