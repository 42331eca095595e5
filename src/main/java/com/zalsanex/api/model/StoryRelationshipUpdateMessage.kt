/*
 * Models a relationship-update message made of a type, a code and a title, where Type and Code are
 * sealed classes that travel as bare strings rather than as nested objects. Each has a custom
 * serializer that writes the subtype's value and reads it back through valueOf. Strings that match
 * no known subtype become Unknown instead of failing to decode, and they re-encode unchanged. All
 * the types also implement java.io.Serializable, so the same model can go through Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlin.collections.List

/**
 * The SerialName keys match the property names, so a JSON body looks like
 * {"type":"Success","code":"LikeOwnStory","title":"..."} with type and code as plain strings.
 */
@kotlinx.serialization.Serializable
data class StoryRelationshipUpdateMessage(
    @kotlinx.serialization.SerialName("type")
    val type: Type,
    @kotlinx.serialization.SerialName("code")
    val code: Code,
    @kotlinx.serialization.SerialName("title")
    val title: String
) : java.io.Serializable {
    @kotlinx.serialization.Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {

        /**
         * The descriptor declares a STRING primitive, so formats treat Type as a single string
         * value with no fields of its own.
         */
        object Serializer : kotlinx.serialization.KSerializer<Type>, java.io.Serializable {

            override val descriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.StoryRelationshipUpdateMessage.TypeSerializer",
                kotlinx.serialization.descriptors.PrimitiveKind.STRING
            )

            override fun serialize(
                encoder: kotlinx.serialization.encoding.Encoder,
                value: Type
            ) = encoder.encodeString(value.value)

            /**
             * Decoding never throws on an unrecognised string: "Warning" becomes
             * Unknown("Warning"), and serialize later writes "Warning" back.
             */
            override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): Type =
                Type.valueOf(decoder.decodeString())

            // Keeps the singleton when deserialized through Java serialization.
            private fun readResolve(): Any = Serializer
        }

        abstract val value: String
        /**
         * Every subtype sets name equal to value, so name is the wire string, the same as what
         * toString returns.
         */
        abstract val name: String

        data object Error : Type() {

            override val value: String = "Error"
            override val name: String = value
            override fun toString(): String = value

        }

        data object Success : Type() {

            override val value: String = "Success"
            override val name: String = value
            override fun toString(): String = value

        }

        // Holds any value not matched by the known types.
        data class Unknown(override val value: String) : Type() {

            override val name: String = value
            override fun toString(): String = value

        }

        companion object {

            /**
             * Matching is exact and case-sensitive, so "Success" returns the Success object but
             * "success" returns Unknown("success").
             */
            fun valueOf(value: String): Type = when (value) {
                "Error" -> Error
                "Success" -> Success
                else -> Unknown(value)
            }

            /**
             * Only the two known objects are listed; Unknown instances never appear here, whatever
             * valueOf has produced.
             */
            val entries: List<Type> = listOf(
                Error,
                Success
            )

        }
    }

    @kotlinx.serialization.Serializable(with = Code.Serializer::class)
    sealed class Code : java.io.Serializable {

        /**
         * Works like Type.Serializer: it writes value as a single string and reads it through
         * Code.valueOf.
         */
        object Serializer : kotlinx.serialization.KSerializer<Code>, java.io.Serializable {

            override val descriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.StoryRelationshipUpdateMessage.CodeSerializer",
                kotlinx.serialization.descriptors.PrimitiveKind.STRING
            )

            override fun serialize(
                encoder: kotlinx.serialization.encoding.Encoder,
                value: Code
            ) = encoder.encodeString(value.value)

            /**
             * Unrecognised codes decode to Code.Unknown, so adding a code on the sending side does
             * not break decoding here.
             */
            override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): Code =
                Code.valueOf(decoder.decodeString())

            // Keeps the singleton when deserialized through Java serialization.
            private fun readResolve(): Any = Serializer
        }

        abstract val value: String
        /**
         * As with Type, each subtype sets name to its wire string.
         */
        abstract val name: String

        data object LikeBlockedContent : Code() {

            override val value: String = "LikeBlockedContent"
            override val name: String = value
            override fun toString(): String = value

        }

        data object SubscribeToContentYouBlocked : Code() {

            override val value: String = "SubscribeToContentYouBlocked"
            override val name: String = value
            override fun toString(): String = value

        }

        data object SubscribeToBlockedContent : Code() {

            override val value: String = "SubscribeToBlockedContent"
            override val name: String = value
            override fun toString(): String = value

        }

        data object LikeRateLimit : Code() {

            override val value: String = "LikeRateLimit"
            override val name: String = value
            override fun toString(): String = value

        }

        data object SubscribeWhenOptedOut : Code() {

            override val value: String = "SubscribeWhenOptedOut"
            override val name: String = value
            override fun toString(): String = value

        }

        data object LikeOwnStory : Code() {

            override val value: String = "LikeOwnStory"
            override val name: String = value
            override fun toString(): String = value

        }

        // Holds any value not matched by the known codes.
        data class Unknown(override val value: String) : Code() {

            override val name: String = value
            override fun toString(): String = value

        }

        companion object {

            /**
             * Known strings return the shared data objects, so two decoded LikeRateLimit codes
             * compare equal. Unknown is a data class, so Unknown("X") equals another Unknown("X")
             * by value.
             */
            fun valueOf(value: String): Code = when (value) {
                "LikeBlockedContent" -> LikeBlockedContent
                "SubscribeToContentYouBlocked" -> SubscribeToContentYouBlocked
                "SubscribeToBlockedContent" -> SubscribeToBlockedContent
                "LikeRateLimit" -> LikeRateLimit
                "SubscribeWhenOptedOut" -> SubscribeWhenOptedOut
                "LikeOwnStory" -> LikeOwnStory
                else -> Unknown(value)
            }

            /**
             * Holds the six known codes in an order of its own, which does not follow the branch
             * order in valueOf; Unknown is excluded.
             */
            val entries: List<Code> = listOf(
                LikeBlockedContent,
                LikeOwnStory,
                LikeRateLimit,
                SubscribeWhenOptedOut,
                SubscribeToContentYouBlocked,
                SubscribeToBlockedContent
            )

        }
    }

}
