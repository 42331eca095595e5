/*
 * Models the request body for a sale sharing choice, with the choice carried as a bare string.
 * Decoding goes through valueOf, which maps the two known strings to their objects and never
 * throws on other input. Encoding writes back the choice's value, so any string read in is written
 * out unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * Request body for submitting a sale sharing choice.
 *
 * Fields:
 *  - [choice]: OptIn or OptOut (required)
 *  - [revision]: optional
 *  - [wordingId]: optional
 */
@Serializable
data class SaleSharingChoiceRequest(
    val choice: Choice,
    val revision: String? = null,
    val wordingId: String? = null
) : java.io.Serializable {
    /** Sharing choice, serialized as a plain string; unrecognised values are kept as [Unknown]. */
    @Serializable(Choice.Serializer::class)
    sealed class Choice : java.io.Serializable {
        /**
         * For every case, name and value hold the same string.
         */
        abstract val name: String
        abstract val value: String

        data object OptIn: Choice() {
            override val name: String = "OptIn"
            override val value: String = "OptIn"
            override fun toString(): String = value
        }
        data object OptOut: Choice() {
            override val name: String = "OptOut"
            override val value: String = "OptOut"
            override fun toString(): String = value
        }
        /**
         * Matching is exact and case-sensitive, so "optin" decodes to Unknown("optin") rather than
         * OptIn.
         */
        data class Unknown(override val value: String): Choice() {
            override val name: String = value
            override fun toString(): String = value
        }

        object Serializer: KSerializer<Choice>, java.io.Serializable {
            override val descriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.SaleSharingChoiceRequest.ChoiceSerializer",
                PrimitiveKind.STRING
            )
            override fun serialize(encoder: Encoder, value: Choice) =
                encoder.encodeString(value.value)
            /**
             * Decoding never fails on an unexpected string, so callers must handle Unknown
             * themselves.
             */
            override fun deserialize(decoder: Decoder): Choice = valueOf(decoder.decodeString())
        }

        companion object {
            /**
             * Holds only OptOut and OptIn; Unknown instances are never included.
             */
            val entries: List<Choice> = listOf(
                OptOut,
                OptIn
            )

            /**
             * Every other string, including an empty one, becomes a new Unknown.
             */
            fun valueOf(value: String): Choice = when (value) {
                "OptOut" -> OptOut
                "OptIn" -> OptIn
                else -> Unknown(value = value)
            }
        }
    }

}
