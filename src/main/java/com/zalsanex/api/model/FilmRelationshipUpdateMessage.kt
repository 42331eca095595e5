/*
 * Models a serializable message with a type, a code and a title, where type and code are open
 * string enums. Each known wire string maps to a singleton object, and any other string is kept in
 * an Unknown wrapper, so decoding does not reject new values. The nested serializers write an enum
 * as a bare string of its value and read it back through the companion valueOf, so the exact text
 * round-trips. Code follows the same pattern as Type.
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
data class FilmRelationshipUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        data object Error : Type() {
            override val name: String = "Error"
            override val value: String = "Error"
        }

        data object Success : Type() {
            override val name: String = "Success"
            override val value: String = "Success"
        }

        /**
         * Holds any unrecognized string, so "Warning" decodes to Unknown("Warning") and re-encodes
         * as "Warning"; name mirrors value.
         */
        data class Unknown(override val value: String) : Type() {
            override val name: String = value
        }

        /**
         * Being final here stops the data object and data class subclasses from generating their
         * own toString, so Unknown("x") prints as x rather than in data class form.
         */
        final override fun toString(): String = value

        abstract val name: String

        abstract val value: String

        companion object {
            /**
             * Matching is exact and case-sensitive: "error" becomes Unknown("error"), not Error.
             */
            fun valueOf(value: String): Type = when (value) {
                "Error" -> Error
                "Success" -> Success
                else -> Unknown(value)
            }

            /**
             * Holds only the known objects; Unknown values never appear here.
             */
            val entries: List<Type> = listOf(Error, Success)
        }

        object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.FilmRelationshipUpdateMessage.TypeSerializer",
                PrimitiveKind.STRING
            )

            override fun serialize(encoder: Encoder, value: Type) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
        }
    }

    @Serializable(with = Code.Serializer::class)
    sealed class Code : java.io.Serializable {
        data object InvalidRatingValue : Code() {
            override val name: String = "InvalidRatingValue"
            override val value: String = "InvalidRatingValue"
        }

        data object UnableToRemoveWatch : Code() {
            override val name: String = "UnableToRemoveWatch"
            override val value: String = "UnableToRemoveWatch"
        }

        data class Unknown(override val value: String) : Code() {
            override val name: String = value
        }

        final override fun toString(): String = value

        abstract val name: String

        abstract val value: String

        companion object {
            /**
             * Uses the same exact matching as Type.valueOf; unmatched codes fall back to Unknown.
             */
            fun valueOf(value: String): Code = when (value) {
                "InvalidRatingValue" -> InvalidRatingValue
                "UnableToRemoveWatch" -> UnableToRemoveWatch
                else -> Unknown(value)
            }

            val entries: List<Code> = listOf(InvalidRatingValue, UnableToRemoveWatch)
        }

        object Serializer : KSerializer<Code>, java.io.Serializable {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.FilmRelationshipUpdateMessage.CodeSerializer",
                PrimitiveKind.STRING
            )

            /**
             * Writes value, not name, so the output is the same string that valueOf maps back on
             * decoding.
             */
            override fun serialize(encoder: Encoder, value: Code) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Code = valueOf(decoder.decodeString())
        }
    }
}
