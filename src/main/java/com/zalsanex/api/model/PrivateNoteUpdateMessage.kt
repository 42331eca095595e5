/*
 * Describes a result message made of a type, a code and a title, serialized with
 * kotlinx.serialization. Type and Code are each a sealed class of two known objects plus an
 * Unknown wrapper. Each is encoded as a plain string by its own Serializer, which maps text
 * through the companion valueOf. Text that matches no known object becomes Unknown instead of
 * failing, so decoding tolerates new values. All these types also implement java.io.Serializable.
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

@Serializable
data class PrivateNoteUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String
) : java.io.Serializable {

    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        abstract val value: String
        abstract val name: String

        data object Error : Type() {
            override val value: String = "Error"
            override val name: String = "Error"
            override fun toString(): String = value
        }
        data object Success : Type() {
            override val value: String = "Success"
            override val name: String = "Success"
            override fun toString(): String = value
        }
        /**
         * Holds any text other than "Error" or "Success", so it round-trips unchanged: "Warning"
         * decodes to Unknown("Warning") and encodes back as "Warning".
         */
        data class Unknown(override val value: String) : Type() {
            override val name: String = value
            override fun toString(): String = value
        }

        object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.PrivateNoteUpdateMessage.TypeSerializer",
                    PrimitiveKind.STRING
                )
            /**
             * Decoding goes through valueOf, so an unrecognized string yields Unknown rather than
             * an exception.
             */
            override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
            override fun serialize(encoder: Encoder, value: Type) {
                // Writes value, which in every case equals name and toString.
                encoder.encodeString(value.value)
            }

            /**
             * Returns the existing object, so Java deserialization does not create a second
             * serializer instance.
             */
            private fun readResolve(): Any = Serializer
        }

        companion object {
            /**
             * Lists only the known objects; Unknown instances are never included.
             */
            val entries: List<Type> = listOf(Error, Success)
            /**
             * Matching is exact and case-sensitive, so "error" maps to Unknown("error"), not
             * Error.
             */
            fun valueOf(value: String): Type = when (value) {
                "Error" -> Error
                "Success" -> Success
                else -> Unknown(value)
            }
        }
    }

    @Serializable(with = Code.Serializer::class)
    sealed class Code : java.io.Serializable {
        abstract val value: String
        abstract val name: String

        data object TooLong : Code() {
            override val value: String = "TooLong"
            override val name: String = "TooLong"
            override fun toString(): String = value
        }
        data object Updated : Code() {
            override val value: String = "Updated"
            override val name: String = "Updated"
            override fun toString(): String = value
        }
        /**
         * Same fallback as Type.Unknown: "Deleted" decodes to Unknown("Deleted") and is re-encoded
         * as "Deleted".
         */
        data class Unknown(override val value: String) : Code() {
            override val name: String = value
            override fun toString(): String = value
        }

        object Serializer : KSerializer<Code>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.PrivateNoteUpdateMessage.CodeSerializer",
                    PrimitiveKind.STRING
                )
            override fun deserialize(decoder: Decoder): Code = valueOf(decoder.decodeString())
            override fun serialize(encoder: Encoder, value: Code) {
                encoder.encodeString(value.value)
            }

            private fun readResolve(): Any = Serializer
        }

        companion object {
            val entries: List<Code> = listOf(TooLong, Updated)
            /**
             * Exact string match only; any other text, including an empty string, becomes Unknown.
             */
            fun valueOf(value: String): Code = when (value) {
                "TooLong" -> TooLong
                "Updated" -> Updated
                else -> Unknown(value)
            }
        }
    }
}
