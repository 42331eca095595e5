/*
 * Holds a message made of a type, a code and a title, where Type and Code act as open-ended enums:
 * each known case is a data object whose value equals its name, and any other string becomes an
 * Unknown that wraps it. Each sealed class has its own KSerializer that writes the value as a
 * plain string and reads it back through the companion valueOf, so decoding accepts unrecognized
 * strings instead of failing. Every class here also implements java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
@Suppress("EnumEntryName")
data class StoryUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String
) : java.io.Serializable {
    /**
     * Binding the custom serializer makes Type encode as a single string rather than as the
     * polymorphic object kotlinx.serialization would otherwise produce for a sealed class.
     */
    @Serializable(Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        /**
         * Returning value means string templates show the wire value, so Unknown("Pending") prints
         * as "Pending" rather than the data class form "Unknown(value=Pending)".
         */
        override fun toString(): String = value

        data object Success : Type(){
            override val name = "Success"
            override val value : String = name
        }

        data object Error : Type(){
            override val name = "Error"
            override val value : String = name
        }
        /**
         * Unknown keeps the raw string so it round-trips: "Pending" decodes to Unknown("Pending")
         * and encodes back as "Pending".
         */
        data class Unknown(override val value : String) : Type(){
            override val name : String = value
        }

        object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.StoryUpdateMessage.TypeSerializer",
                    PrimitiveKind.STRING
                )
            override fun serialize(encoder: Encoder, value: Type) {
                // Writes value, not name; the two are equal for every case, including Unknown.
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Type {
                val input = decoder.decodeString()
                // Decoding does not throw on unrecognized input because valueOf falls back to
                // Unknown.
                return valueOf(input)
            }
        }

        companion object{
            /**
             * Lists only the known cases; Unknown values are never included.
             */
            val entries = listOf(Error, Success)
            fun valueOf(value : String): Type {
                // Matching is case-sensitive, so "error" becomes Unknown("error") rather than
                // Error.
                return when (value) {
                    "Error" -> Error
                    "Success" -> Success
                    else -> Unknown(value)
                }
            }
        }
    }

    /**
     * Same single-string encoding as Type, through Code's own serializer.
     */
    @Serializable(Code.Serializer::class)
    sealed class Code : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        override fun toString(): String = value

        data object StoryNameTooLong : Code() {
            override val name = "StoryNameTooLong"
            override val value : String = name
        }

        data object StoryNameIsBlank: Code(){
            override val name = "StoryNameIsBlank"
            override val value : String = name
        }

        data object StoryWithNoText: Code(){
            override val name = "StoryWithNoText"
            override val value : String = name
        }
        data object StoryWithNoImage: Code(){
            override val name = "StoryWithNoImage"
            override val value : String = name
        }

        data object StoryIsTooLong: Code(){
            override val name = "StoryIsTooLong"
            override val value : String = name
        }

        /**
         * Holds any code string outside the five known ones, so values not yet handled here still
         * decode and re-encode unchanged.
         */
        data class Unknown(override val value : String) : Code(){
            override val name : String = value
        }

        object Serializer : KSerializer<Code>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.StoryUpdateMessage.CodeSerializer",
                    PrimitiveKind.STRING
                )
            override fun serialize(encoder: Encoder, value: Code) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Code {
                val input = decoder.decodeString()
                return valueOf(input)
            }
        }

        companion object{
            /**
             * Holds the five known codes; Unknown is excluded.
             */
            val entries = listOf(StoryNameTooLong, StoryNameIsBlank, StoryWithNoText, StoryIsTooLong, StoryWithNoImage)
            fun valueOf(value : String): Code {
                return when (value) {
                    "StoryNameTooLong" -> StoryNameTooLong
                    "StoryNameIsBlank" -> StoryNameIsBlank
                    "StoryWithNoText" -> StoryWithNoText
                    "StoryWithNoImage" -> StoryWithNoImage
                    "StoryIsTooLong" -> StoryIsTooLong
                    else -> Unknown(value)
                }
            }
        }

    }
}
