/*
 * Models a list-relationship update message of a type, a code and a title, serializable with both
 * kotlinx.serialization and java.io. Code and Type are sealed classes of string-backed constants,
 * each with an Unknown fallback, so an unrecognized wire string still decodes. Each nested
 * Serializer writes the constant's value string and reads it back through the companion valueOf.
 * valueOf maps the known strings to singletons and every other string to a fresh Unknown.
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
 * The type and code fields are encoded through their nested serializers as bare strings, and title
 * is encoded as an ordinary string.
 */
@Serializable
public data class ListRelationshipUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String
) : java.io.Serializable {

    /**
     * The annotation routes every Code, including Unknown, through Serializer rather than the
     * default polymorphic sealed-class encoding.
     */
    @Serializable(with = Code.Serializer::class)
    public sealed class Code : java.io.Serializable {
        public abstract val value: String
        public abstract val name: String

        /** Fallback for codes this client does not know about. */
        public data class Unknown(override val value: String) : Code() {
            /**
             * name mirrors the raw value, so an Unknown code prints and reports its name exactly
             * as it arrived.
             */
            override val name: String get() = value

            override fun toString(): String = value
        }

        public data object LikeBlockedContent : Code() {
            override val value: String = "LikeBlockedContent"
            override val name: String = "LikeBlockedContent"

            override fun toString(): String = value
        }

        public data object LikeOwnList : Code() {
            override val value: String = "LikeOwnList"
            override val name: String = "LikeOwnList"

            override fun toString(): String = value
        }

        public data object LikeRateLimit : Code() {
            override val value: String = "LikeRateLimit"
            override val name: String = "LikeRateLimit"

            override fun toString(): String = value
        }

        public data object SubscribeToBlockedContent : Code() {
            override val value: String = "SubscribeToBlockedContent"
            override val name: String = "SubscribeToBlockedContent"

            override fun toString(): String = value
        }

        public data object SubscribeToContentYouBlocked : Code() {
            override val value: String = "SubscribeToContentYouBlocked"
            override val name: String = "SubscribeToContentYouBlocked"

            override fun toString(): String = value
        }

        public data object SubscribeWhenOptedOut : Code() {
            override val value: String = "SubscribeWhenOptedOut"
            override val name: String = "SubscribeWhenOptedOut"

            override fun toString(): String = value
        }

        public companion object {
            @Suppress("CyclomaticComplexMethod")
            public fun valueOf(value: String): Code =
                when (value) {
                    "LikeBlockedContent" -> LikeBlockedContent
                    "LikeOwnList" -> LikeOwnList
                    "LikeRateLimit" -> LikeRateLimit
                    "SubscribeToBlockedContent" -> SubscribeToBlockedContent
                    "SubscribeToContentYouBlocked" -> SubscribeToContentYouBlocked
                    "SubscribeWhenOptedOut" -> SubscribeWhenOptedOut
                    else -> Unknown(value)
                }

            /**
             * Holds only the six known singletons, never Unknown, built once on first access. The
             * list order differs from the branch order in valueOf.
             */
            public val entries: List<Code> by lazy { listOf(
                LikeBlockedContent,
                LikeOwnList,
                LikeRateLimit,
                SubscribeWhenOptedOut,
                SubscribeToContentYouBlocked,
                SubscribeToBlockedContent
            ) }
        }

        public object Serializer : KSerializer<Code>, java.io.Serializable {
            /**
             * The STRING primitive kind makes formats treat a Code as a plain string; in JSON,
             * LikeOwnList appears as "code":"LikeOwnList".
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.ListRelationshipUpdateMessage.CodeSerializer",
                    PrimitiveKind.STRING
                )

            override fun serialize(encoder: Encoder, value: Code) {
                // Writing value rather than name keeps Unknown lossless: Unknown("Foo") is written
                // as "Foo" and decodes back to Unknown("Foo").
                encoder.encodeString(value.value)
            }

            /**
             * Decoding never rejects a string, because valueOf falls back to Unknown for anything
             * it does not match.
             */
            override fun deserialize(decoder: Decoder): Code = valueOf(decoder.decodeString())
        }
    }

    @Serializable(with = Type.Serializer::class)
    public sealed class Type : java.io.Serializable {
        public abstract val value: String
        public abstract val name: String

        /** Fallback for types this client does not know about. */
        public data class Unknown(override val value: String) : Type() {
            /**
             * As with Code.Unknown, the unrecognized string doubles as the name.
             */
            override val name: String get() = value

            override fun toString(): String = value
        }

        public data object Error : Type() {
            override val value: String = "Error"
            override val name: String = "Error"

            override fun toString(): String = value
        }

        public data object Success : Type() {
            override val value: String = "Success"
            override val name: String = "Success"

            override fun toString(): String = value
        }

        public companion object {
            /**
             * A decoded "Success" returns the Success singleton, while "success" or an empty
             * string becomes Unknown.
             */
            public fun valueOf(value: String): Type =
                when (value) {
                    "Error" -> Error
                    "Success" -> Success
                    else -> Unknown(value)
                }

            /**
             * Lists only Error and Success, so an Unknown type never appears when iterating
             * entries.
             */
            public val entries: List<Type> by lazy { listOf(Error, Success) }
        }

        public object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.ListRelationshipUpdateMessage.TypeSerializer",
                    PrimitiveKind.STRING
                )

            override fun serialize(encoder: Encoder, value: Type) {
                // The value string is the whole wire form; no wrapper object or class
                // discriminator is written.
                encoder.encodeString(value.value)
            }

            /**
             * Decoding is the inverse of serialize, so every Type round-trips to an equal value.
             */
            override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
        }
    }
}
