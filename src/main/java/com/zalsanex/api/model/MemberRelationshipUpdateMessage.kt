/*
 * Models a member relationship update message made of a type, a code and a title, serializable
 * with both kotlinx.serialization and Java serialization. Type and Code are open string
 * enumerations: each known string maps to a singleton data object, and any other string becomes an
 * Unknown wrapper instead of causing an error. Each nested Serializer writes the case's value as a
 * plain string and reads it back through the companion valueOf. Decoding therefore goes string to
 * valueOf to instance, and encoding goes instance.value to string.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * An update message for a member relationship.
 */
@Serializable
public data class MemberRelationshipUpdateMessage(

    @SerialName(value = "type") @Required val type: Type,

    @SerialName(value = "code") @Required val code: Code,

    @SerialName(value = "title") @Required val title: kotlin.String,

) : java.io.Serializable{

    /**
     * The value property is the exact string on the wire, and name repeats it for every case,
     * including Unknown. For example, the input "Warning" decodes to Unknown("Warning") and
     * encodes back as "Warning", so values this code does not recognise survive a round trip.
     */
    @Serializable(with = Type.Serializer::class)
    public sealed class Type(public open val value: kotlin.String, public open val name: kotlin.String) : java.io.Serializable {
        /**
         * Values: Error,Success
         */
        public data object Error : Type("Error", "Error") {
            override fun toString(): kotlin.String = value
        }
        public data object Success : Type("Success", "Success") {
            override fun toString(): kotlin.String = value
        }
        /**
         * Because Unknown is a data class, two Unknown instances holding the same string are
         * equal. Unknown is left out of entries.
         */
        public data class Unknown(override val value: kotlin.String) : Type(value, value) {
            override fun toString(): kotlin.String = value
        }

        /**
         * This class is a [KSerializer] for [Type]. It does serialization and deserialization of the [Type] values.
         * If a new string value is encountered, this class will return a [Unknown] instance.
         */
        public object Serializer : KSerializer<Type>, java.io.Serializable {
            /**
             * A primitive STRING descriptor makes the field appear as a bare string in the output
             * rather than as a nested object.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.MemberRelationshipUpdateMessage.TypeSerializer", PrimitiveKind.STRING)

            /**
             * Returning the existing object means Java deserialization yields the same Serializer
             * singleton rather than a second copy.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: Type) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Type {
                // This call never fails on unfamiliar text. Matching in valueOf is exact and
                // case-sensitive, so "error" decodes to Unknown("error").
                return Type.valueOf(decoder.decodeString())
            }
        }

        public companion object {
            /**
             * Only the known cases are listed, in declaration order. The list is built on first
             * access.
             */
            public val entries: List<Type> by lazy { listOf(Error,Success) }

            /**
             * Each known string returns its shared singleton. Anything else, including an empty
             * string, gets a fresh Unknown holding that string.
             */
            public fun valueOf(value: kotlin.String): Type = when (value) {
                "Error" -> Error
                "Success" -> Success
                else -> Unknown(value)
            }
        }
    }

    /**
     * Code follows the same pattern as Type: known strings become singletons, unknown ones are
     * wrapped, and values are encoded as bare strings.
     */
    @Serializable(with = Code.Serializer::class)
    public sealed class Code(public open val value: kotlin.String, public open val name: kotlin.String) : java.io.Serializable {
        /**
         * Values: BlockYourself,FollowYourself,FollowRateLimit,FollowBlockedMember,FollowMemberYouBlocked,BefriendYourself,BefriendBlockedMember,BefriendMemberYouBlocked
         */
        public data object BlockYourself : Code("BlockYourself", "BlockYourself") {
            override fun toString(): kotlin.String = value
        }
        public data object FollowYourself : Code("FollowYourself", "FollowYourself") {
            override fun toString(): kotlin.String = value
        }
        public data object FollowRateLimit : Code("FollowRateLimit", "FollowRateLimit") {
            override fun toString(): kotlin.String = value
        }
        public data object FollowBlockedMember : Code("FollowBlockedMember", "FollowBlockedMember") {
            override fun toString(): kotlin.String = value
        }
        public data object FollowMemberYouBlocked : Code("FollowMemberYouBlocked", "FollowMemberYouBlocked") {
            override fun toString(): kotlin.String = value
        }
        public data object BefriendYourself : Code("BefriendYourself", "BefriendYourself") {
            override fun toString(): kotlin.String = value
        }
        public data object BefriendBlockedMember : Code("BefriendBlockedMember", "BefriendBlockedMember") {
            override fun toString(): kotlin.String = value
        }
        public data object BefriendMemberYouBlocked : Code("BefriendMemberYouBlocked", "BefriendMemberYouBlocked") {
            override fun toString(): kotlin.String = value
        }
        /**
         * An Unknown code keeps the received string unchanged, so callers can still inspect or
         * re-send it.
         */
        public data class Unknown(override val value: kotlin.String) : Code(value, value) {
            override fun toString(): kotlin.String = value
        }

        /**
         * This class is a [KSerializer] for [Code]. It does serialization and deserialization of the [Code] values.
         * If a new string value is encountered, this class will return a [Unknown] instance.
         */
        public object Serializer : KSerializer<Code>, java.io.Serializable {
            /**
             * The descriptor name differs from the one for Type, so the two serializers have
             * distinct descriptor names.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.MemberRelationshipUpdateMessage.CodeSerializer", PrimitiveKind.STRING)

            /**
             * This keeps the Code serializer a single instance across Java serialization.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: Code) {
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Code {
                // Any unmatched string becomes Code.Unknown, so new codes added on the sending
                // side do not break decoding.
                return Code.valueOf(decoder.decodeString())
            }
        }

        public companion object {
            /**
             * The list holds eight known codes. When a case is added, it must also be added to
             * this list and to valueOf.
             */
            public val entries: List<Code> by lazy { listOf(BlockYourself,FollowYourself,FollowRateLimit,FollowBlockedMember,FollowMemberYouBlocked,BefriendYourself,BefriendBlockedMember,BefriendMemberYouBlocked) }

            /**
             * The mapping is exact and case-sensitive. For example, "FollowRateLimit" gives the
             * singleton, while "followRateLimit" gives Unknown("followRateLimit").
             */
            public fun valueOf(value: kotlin.String): Code = when (value) {
                "BlockYourself" -> BlockYourself
                "FollowYourself" -> FollowYourself
                "FollowRateLimit" -> FollowRateLimit
                "FollowBlockedMember" -> FollowBlockedMember
                "FollowMemberYouBlocked" -> FollowMemberYouBlocked
                "BefriendYourself" -> BefriendYourself
                "BefriendBlockedMember" -> BefriendBlockedMember
                "BefriendMemberYouBlocked" -> BefriendMemberYouBlocked
                else -> Unknown(value)
            }
        }
    }

}
