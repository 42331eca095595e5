/*
 * Models a billing subscription message made of a type, a code and a title, and maps the type and
 * code to and from plain strings with kotlinx.serialization. Type and Code are sealed classes with
 * one object per known string plus an Unknown case. Each one decodes through its companion valueOf
 * and encodes its value string back unchanged. The nested Serializer objects connect the wire
 * string to these cases, and every class also implements java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@kotlinx.serialization.Serializable
data class GoogleBillingSubscriptionMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
    /**
     * The custom serializer makes the type a bare string in the output, not the polymorphic object
     * that kotlinx.serialization would otherwise produce for a sealed class.
     */
    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        abstract val name: String
        abstract val value: String
        data object Error : Type() {
            override val name: String get() = "Error"
            override val value: String get() = "Error"
        }
        data object Success : Type() {
            override val name: String get() = "Success"
            override val value: String get() = "Success"
        }
        // Holds any value not known to this client
        data class Unknown(override val value: String) : Type() {
            override val name: String get() = value
            /**
             * Returns the raw value, so an Unknown prints like a known string and not in the data
             * class form Unknown(value=...).
             */
            override fun toString(): String = value
        }
        companion object {
            /**
             * Holds only the known cases, so entries never contains a string that was decoded into
             * Unknown.
             */
            val entries: List<Type> = listOf(Error, Success)
            /**
             * Matching is exact and case-sensitive: "Success" gives Success, while "success" gives
             * Unknown("success").
             */
            fun valueOf(value: kotlin.String): Type = when (value) {
                "Error" -> Error
                "Success" -> Success
                else -> Unknown(value)
            }
        }
        object Serializer : kotlinx.serialization.KSerializer<Type>, java.io.Serializable {
            override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
                kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("com.zalsanex.api.model.GoogleBillingSubscriptionMessage.TypeSerializer", kotlinx.serialization.descriptors.PrimitiveKind.STRING)
            override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: Type) = encoder.encodeString(value.value)
            /**
             * Any decoded string produces a Type, so an unrecognised value does not throw during
             * decoding.
             */
            override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder) = valueOf(decoder.decodeString())
        }
    }

    @Serializable(with = Code.Serializer::class)
    sealed class Code : java.io.Serializable {
        abstract val name: String
        abstract val value: String
        data object SubscriptionAlreadyExpired : Code() {
            override val name: String get() = "SubscriptionAlreadyExpired"
            override val value: String get() = "SubscriptionAlreadyExpired"
        }
        data object SubscriptionBelongsToAnotherMember : Code() {
            override val name: String get() = "SubscriptionBelongsToAnotherMember"
            override val value: String get() = "SubscriptionBelongsToAnotherMember"
        }
        data object UnexpectedError : Code() {
            override val name: String get() = "UnexpectedError"
            override val value: String get() = "UnexpectedError"
        }
        // Holds any value not known to this client
        data class Unknown(override val value: String) : Code() {
            override val name: String get() = value
            override fun toString(): String = value
        }
        companion object {
            val entries: List<Code> = listOf(SubscriptionAlreadyExpired, SubscriptionBelongsToAnotherMember, UnexpectedError)
            /**
             * Matches like Type.valueOf: "UnexpectedError" maps to the object, and any other
             * string becomes Unknown holding that string.
             */
            fun valueOf(value: kotlin.String): Code = when (value) {
                "SubscriptionAlreadyExpired" -> SubscriptionAlreadyExpired
                "SubscriptionBelongsToAnotherMember" -> SubscriptionBelongsToAnotherMember
                "UnexpectedError" -> UnexpectedError
                else -> Unknown(value)
            }
        }
        object Serializer : kotlinx.serialization.KSerializer<Code>, java.io.Serializable {
            override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
                kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("com.zalsanex.api.model.GoogleBillingSubscriptionMessage.CodeSerializer", kotlinx.serialization.descriptors.PrimitiveKind.STRING)
            /**
             * Writes value, so Unknown("Foo") serializes back as "Foo" and a decode followed by an
             * encode preserves codes this client does not know.
             */
            override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: Code) = encoder.encodeString(value.value)
            override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder) = valueOf(decoder.decodeString())
        }
    }


}
