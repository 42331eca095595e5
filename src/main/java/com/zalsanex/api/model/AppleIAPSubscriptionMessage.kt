package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * All three fields are required with no defaults, so a payload missing any of them fails to
 * decode.
 */
@Serializable
public data class AppleIAPSubscriptionMessage(
    public val type: Type,
    public val code: Code,
    public val title: kotlin.String,
) : java.io.Serializable {

    /**
     * Note: This enum is open for forwards compatibility.
     */
    @Serializable(with = Code.Serializer::class)
    public sealed class Code : java.io.Serializable {
        /**
         * The raw string value of the enum constant used during serialization and deserialization.
         */
        public abstract val value: kotlin.String

        /**
         * The name of the enum constant.
         */
        public abstract val name: kotlin.String

        /**
         * A new constant has to be added here, to entries and to valueOf; if valueOf is missed,
         * its string decodes as Unknown.
         */
        public data object SubscriptionAlreadyExpired : Code() {
            override val value: kotlin.String = "SubscriptionAlreadyExpired"
            /**
             * name equals the wire value, unlike a Kotlin enum, whose name is the constant
             * identifier.
             */
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        public data object SubscriptionBelongsToAnotherMember : Code() {
            override val value: kotlin.String = "SubscriptionBelongsToAnotherMember"
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        public data object UnexpectedError : Code() {
            override val value: kotlin.String = "UnexpectedError"
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        /**
         * Holds any value not listed in valueOf; it is not included in entries, and two Unknowns
         * are equal when their raw strings match.
         */
        public data class Unknown(
            override val value: kotlin.String,
        ) : Code() {
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        public object Serializer : KSerializer<Code>, java.io.Serializable {
            /**
             * Encoded as a plain JSON string, not as an object with a value field.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.AppleIAPSubscriptionMessage.CodeSerializer",
                PrimitiveKind.STRING,
            )

            /**
             * Java deserialization would otherwise produce a second Serializer instance; this
             * returns the singleton instead.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: Code) {
                // Writes the raw value, so an Unknown round-trips to exactly the string it was
                // read from.
                encoder.encodeString(value.value)
            }

            /**
             * Never throws on an unrecognised string: valueOf maps it to Unknown carrying the raw
             * text, so a newer server value still decodes.
             */
            override fun deserialize(decoder: Decoder): Code = Code.valueOf(decoder.decodeString())
        }

        /**
         * Contains the constants and utilities for enums.
         */
        public companion object {
            /**
             * The list of enum entries ordered by their declaration.
             */
            public val entries: kotlin.collections.List<Code> = listOf(
                SubscriptionAlreadyExpired,
                SubscriptionBelongsToAnotherMember,
                UnexpectedError,
            )

            /**
             * Returns the enum constant with the [value] value, or [Unknown] if none matches.
             */
            public fun valueOf(`value`: kotlin.String): Code = when (value) {
                "SubscriptionAlreadyExpired" -> SubscriptionAlreadyExpired
                "SubscriptionBelongsToAnotherMember" -> SubscriptionBelongsToAnotherMember
                "UnexpectedError" -> UnexpectedError
                else -> Unknown(value)
            }
        }
    }

    /**
     * Note: This enum is open for forwards compatibility.
     */
    @Serializable(with = Type.Serializer::class)
    public sealed class Type : java.io.Serializable {
        /**
         * The raw string value of the enum constant used during serialization and deserialization.
         */
        public abstract val value: kotlin.String

        /**
         * The name of the enum constant.
         */
        public abstract val name: kotlin.String

        /**
         * A new constant has to be added here, to entries and to valueOf; if valueOf is missed,
         * its string decodes as Unknown.
         */
        public data object Error : Type() {
            override val value: kotlin.String = "Error"
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        public data object Success : Type() {
            override val value: kotlin.String = "Success"
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        /**
         * Holds any value not listed in valueOf; it is not included in entries, and two Unknowns
         * are equal when their raw strings match.
         */
        public data class Unknown(
            override val value: kotlin.String,
        ) : Type() {
            override val name: kotlin.String = value

            override fun toString(): kotlin.String = value
        }

        public object Serializer : KSerializer<Type>, java.io.Serializable {
            /**
             * Encoded as a plain JSON string, not as an object with a value field.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.AppleIAPSubscriptionMessage.TypeSerializer",
                PrimitiveKind.STRING,
            )

            /**
             * Java deserialization would otherwise produce a second Serializer instance; this
             * returns the singleton instead.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: Type) {
                encoder.encodeString(value.value)
            }

            /**
             * An unrecognised string decodes to Type.Unknown rather than failing, for example
             * "Warning" becomes Unknown("Warning").
             */
            override fun deserialize(decoder: Decoder): Type = Type.valueOf(decoder.decodeString())
        }

        /**
         * Contains the constants and utilities for enums.
         */
        public companion object {
            /**
             * The list of enum entries ordered by their declaration.
             */
            public val entries: kotlin.collections.List<Type> = listOf(
                Error,
                Success,
            )

            /**
             * Returns the enum constant with the [value] value, or [Unknown] if none matches.
             */
            public fun valueOf(`value`: kotlin.String): Type {
                // Matching is exact and case-sensitive, so "error" gives Unknown("error").
                if (value == "Error") {
                    return Error
                }
                if (value == "Success") {
                    return Success
                }
                return Unknown(value)
            }
        }
    }
}
