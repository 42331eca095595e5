/*
 * Models a review-relationship update result as a message with a type, a code and a title,
 * serializable both through kotlinx.serialization and Java serialization. Type and Code are
 * string-backed sealed hierarchies. Each has fixed singleton members, an Unknown case that wraps
 * any other string, and a companion valueOf that maps wire strings onto members. Each hierarchy's
 * nested Serializer writes the member's value as a plain string and reads it back through valueOf.
 * A JSON such as {"type":"Success","code":"LikeRateLimit","title":"..."} therefore decodes to the
 * singletons, and an unrecognised code decodes to Code.Unknown instead of failing.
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
 * The generated serializer for this class delegates the type and code fields to the custom string
 * serializers named on Type and Code, while title is encoded as a plain string.
 */
@Serializable
data class ReviewRelationshipUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
    /**
     * The with argument routes every Type field through Type.Serializer, so Type appears on the
     * wire as a bare string rather than a polymorphic object.
     */
    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        /**
         * value is the wire string, and every member, including Unknown, sets name to the same
         * text.
         */
        abstract val value: String
        abstract val name: String

        /**
         * Returning value makes string templates and logs show the wire text rather than a class
         * name.
         */
        override fun toString(): String = value

        object Error : Type() {
            override val value: String = "Error"
            override val name: String = "Error"

            /**
             * The is check makes any instance of Error equal to this one, not just the same
             * reference, so a copy produced outside the singleton still compares equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Error) return false
                return true
            }

            /**
             * A fixed constant keeps hashCode consistent with the instance-insensitive equals
             * above.
             */
            override fun hashCode(): Int = -248638609
        }

        object Success : Type() {
            override val value: String = "Success"
            override val name: String = "Success"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Success) return false
                return true
            }

            override fun hashCode(): Int = 1188283306
        }

        /**
         * Holds any type string the valueOf mapping does not recognise, so valueOf("Warning")
         * yields Unknown("Warning"). Serializing it writes "Warning" back unchanged, and
         * data-class equality compares by that string.
         */
        data class Unknown(
            override val value: String
        ) : Type() {
            override val name: String = value

            override fun toString(): String = value
        }

        companion object {
            /**
             * Lists only the named members in declaration order, so Unknown values are never
             * included.
             */
            val entries: List<Type> = listOf(Error, Success)

            /**
             * Matching is exact and case-sensitive, so "error" becomes Unknown("error") rather
             * than Error. The function never throws.
             */
            fun valueOf(value: String): Type =
                when (value) {
                    "Error" -> Error
                    "Success" -> Success
                    else -> Unknown(value)
                }
        }

        object Serializer : KSerializer<Type>, java.io.Serializable {
            /**
             * This descriptor declares the type as a primitive string under its own serial name,
             * which matches what serialize and deserialize exchange.
             */
            private val delegate = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.ReviewRelationshipUpdateMessage.TypeSerializer",
                PrimitiveKind.STRING
            )
            override val descriptor: SerialDescriptor = delegate

            // Keeps the singleton on Java deserialization
            private fun readResolve(): Any = Serializer

            /**
             * Writing value.value means Unknown round-trips to exactly the string it was decoded
             * from.
             */
            override fun serialize(encoder: Encoder, value: Type) = encoder.encodeString(value.value)

            /**
             * Decoding goes through valueOf, so strings outside the known set produce Unknown
             * instead of a serialization exception.
             */
            override fun deserialize(decoder: Decoder): Type =
                Type.valueOf(decoder.decodeString())
        }
    }

    /**
     * Code mirrors Type's design with eight named members, and Code.Serializer encodes it as a
     * bare string.
     */
    @Serializable(with = Code.Serializer::class)
    sealed class Code : java.io.Serializable {
        abstract val value: String
        abstract val name: String

        override fun toString(): String = value

        object LikeBlockedContent : Code() {
            override val value: String = "LikeBlockedContent"
            override val name: String = "LikeBlockedContent"

            /**
             * Equality is by class rather than reference, the same as the Type members, so any
             * instance of this object's class matches.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LikeBlockedContent) return false
                return true
            }

            override fun hashCode(): Int = 1597543626
        }

        object LikeOwnReview : Code() {
            override val value: String = "LikeOwnReview"
            override val name: String = "LikeOwnReview"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LikeOwnReview) return false
                return true
            }

            override fun hashCode(): Int = 1847014529
        }

        object LikeRateLimit : Code() {
            override val value: String = "LikeRateLimit"
            override val name: String = "LikeRateLimit"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LikeRateLimit) return false
                return true
            }

            override fun hashCode(): Int = -1711933250
        }

        object LikeRemovedReview : Code() {
            override val value: String = "LikeRemovedReview"
            override val name: String = "LikeRemovedReview"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LikeRemovedReview) return false
                return true
            }

            override fun hashCode(): Int = -1881843621
        }

        object LikeLogEntryWithoutReview : Code() {
            override val value: String = "LikeLogEntryWithoutReview"
            override val name: String = "LikeLogEntryWithoutReview"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LikeLogEntryWithoutReview) return false
                return true
            }

            override fun hashCode(): Int = 242460373
        }

        object SubscribeWhenOptedOut : Code() {
            override val value: String = "SubscribeWhenOptedOut"
            override val name: String = "SubscribeWhenOptedOut"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SubscribeWhenOptedOut) return false
                return true
            }

            override fun hashCode(): Int = 1140301050
        }

        object SubscribeToContentYouBlocked : Code() {
            override val value: String = "SubscribeToContentYouBlocked"
            override val name: String = "SubscribeToContentYouBlocked"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SubscribeToContentYouBlocked) return false
                return true
            }

            override fun hashCode(): Int = 1365456935
        }

        object SubscribeToBlockedContent : Code() {
            override val value: String = "SubscribeToBlockedContent"
            override val name: String = "SubscribeToBlockedContent"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SubscribeToBlockedContent) return false
                return true
            }

            override fun hashCode(): Int = 1901771404
        }

        /**
         * Holds codes outside the eight known ones. For example, "LikeSpam" decodes to
         * Unknown("LikeSpam") and re-encodes as "LikeSpam".
         */
        data class Unknown(
            override val value: String
        ) : Code() {
            override val name: String = value

            override fun toString(): String = value
        }

        companion object {
            /**
             * Contains the eight named codes in declaration order. Unknown is excluded because it
             * has no fixed value.
             */
            val entries: List<Code> = listOf(
                LikeBlockedContent,
                LikeOwnReview,
                LikeRateLimit,
                LikeRemovedReview,
                LikeLogEntryWithoutReview,
                SubscribeWhenOptedOut,
                SubscribeToContentYouBlocked,
                SubscribeToBlockedContent
            )

            /**
             * Each branch must match the member's value exactly, or that member would decode as
             * Unknown and break round-tripping. A new member therefore needs an entry both here
             * and in entries.
             */
            fun valueOf(value: String): Code =
                when (value) {
                    "LikeBlockedContent" -> LikeBlockedContent
                    "LikeOwnReview" -> LikeOwnReview
                    "LikeRateLimit" -> LikeRateLimit
                    "LikeRemovedReview" -> LikeRemovedReview
                    "LikeLogEntryWithoutReview" -> LikeLogEntryWithoutReview
                    "SubscribeWhenOptedOut" -> SubscribeWhenOptedOut
                    "SubscribeToContentYouBlocked" -> SubscribeToContentYouBlocked
                    "SubscribeToBlockedContent" -> SubscribeToBlockedContent
                    else -> Unknown(value)
                }
        }

        /**
         * This serializer is a string-primitive serializer for Code, with its own serial name.
         */
        object Serializer : KSerializer<Code>, java.io.Serializable {
            private val delegate = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.ReviewRelationshipUpdateMessage.CodeSerializer",
                PrimitiveKind.STRING
            )
            override val descriptor: SerialDescriptor = delegate

            // Keeps the singleton on Java deserialization
            private fun readResolve(): Any = Serializer

            /**
             * Only the value string is written, so title and type are unaffected by how codes are
             * encoded.
             */
            override fun serialize(encoder: Encoder, value: Code) = encoder.encodeString(value.value)

            /**
             * Unrecognised strings fall through valueOf to Unknown, so decoding a newer code still
             * succeeds.
             */
            override fun deserialize(decoder: Decoder): Code =
                Code.valueOf(decoder.decodeString())
        }
    }
}
