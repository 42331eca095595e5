/*
 * Models a member's relationship to a review as a fixed set of known string values plus a
 * catch-all for any other string. Each case carries its wire string in value, and the Serializer
 * writes that string and reads it back through valueOf, so the encoded form is a bare string.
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
 * Represents the relationship of a requesting member with a given review.
 */
@Serializable(ReviewMemberRelationship.Serializer::class)
sealed class ReviewMemberRelationship : java.io.Serializable {
    public abstract val name: String
    public abstract val value: String

    public data object Ignore : ReviewMemberRelationship() {
        override val name: String = "Ignore"
        override val value: String = "Ignore"

        override fun toString(): String = value
    }

    public data object Owner : ReviewMemberRelationship() {
        override val name: String = "Owner"
        override val value: String = "Owner"

        override fun toString(): String = value
    }

    public data object Liked : ReviewMemberRelationship() {
        override val name: String = "Liked"
        override val value: String = "Liked"

        override fun toString(): String = value
    }

    /**
     * Holds any unrecognised string, so decoding does not fail on a new value and re-encodes it
     * unchanged: "Blocked" becomes Unknown("Blocked") and is written back as "Blocked".
     */
    public data class Unknown(override val value: String) : ReviewMemberRelationship() {
        override val name: String = value

        override fun toString(): String = value
    }

    public object Serializer : KSerializer<ReviewMemberRelationship>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            serialName = "com.zalsanex.api.model.ReviewMemberRelationshipSerializer",
            kind = PrimitiveKind.STRING,
        )

        /**
         * Returns the existing singleton when Java deserialization reads this object, instead of a
         * second instance.
         */
        private fun readResolve(): Any = Serializer

        override fun serialize(encoder: Encoder, value: ReviewMemberRelationship) {
            return encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): ReviewMemberRelationship {
            return valueOf(decoder.decodeString())
        }
    }

    public companion object {
        /**
         * Lists only the three known cases; Unknown values never appear here.
         */
        public val entries: List<ReviewMemberRelationship> = listOf(Ignore, Owner, Liked)

        /**
         * Matching is exact and case-sensitive, so "liked" yields Unknown("liked"), not Liked.
         */
        public fun valueOf(value: String): ReviewMemberRelationship = when (value) {
            "Ignore" -> Ignore
            "Owner" -> Owner
            "Liked" -> Liked
            else -> Unknown(value)
        }
    }
}
