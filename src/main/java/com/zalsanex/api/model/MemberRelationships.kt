/*
 * Models a string-valued member relationship as a sealed class with four fixed objects plus
 * Unknown, which carries any other string. Serializer writes each instance as its value string and
 * reads it back through valueOf. As a result, an unrecognised string survives a decode and
 * re-encode unchanged instead of failing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = MemberRelationships.Serializer::class)
sealed class MemberRelationships : java.io.Serializable {
    /**
     * For every case here name and value hold the same string.
     */
    abstract val name: String
    abstract val value: String

    data object IsFollowing : MemberRelationships() {
        override val name = "IsFollowing"
        override val value = "IsFollowing"

        override fun toString() = value
    }

    data object HasBlocked : MemberRelationships() {
        override val name = "HasBlocked"
        override val value = "HasBlocked"

        override fun toString() = value
    }

    data object IsFollowedBy : MemberRelationships() {
        override val name = "IsFollowedBy"
        override val value = "IsFollowedBy"

        override fun toString() = value
    }

    data object HasCloseFriended : MemberRelationships() {
        override val name = "HasCloseFriended"
        override val value = "HasCloseFriended"

        override fun toString() = value
    }

    // Fallback for relationship values this client does not know about
    data class Unknown(
        override val value: String
    ) : MemberRelationships() {
        /**
         * Mirrors the raw string, so Unknown("Muted") reports "Muted" for both name and value.
         */
        override val name: String = value

        override fun toString() = value
    }

    object Serializer : KSerializer<MemberRelationships>, java.io.Serializable {
        /**
         * A primitive STRING descriptor makes formats treat each instance as a bare string, e.g.
         * JSON "IsFollowing" rather than an object.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.MemberRelationshipsSerializer",
            PrimitiveKind.STRING
        )

        /**
         * Java deserialization returns the existing singleton instead of a second Serializer
         * instance.
         */
        private fun readResolve(): Any = Serializer

        override fun serialize(encoder: Encoder, value: MemberRelationships) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): MemberRelationships {
            // "HasBlocked" decodes to the HasBlocked object; any other unmatched string becomes
            // Unknown holding it.
            return MemberRelationships.valueOf(decoder.decodeString())
        }
    }

    companion object {
        /**
         * Lists only the four known objects, never Unknown, and is built on first access.
         */
        val entries: kotlin.collections.List<MemberRelationships> by lazy {
            listOf(
                IsFollowing,
                IsFollowedBy,
                HasBlocked,
                HasCloseFriended
            )
        }

        /**
         * Matching is exact and case-sensitive, and it never throws.
         */
        fun valueOf(value: String): MemberRelationships =
            when (value) {
                "IsFollowing" -> IsFollowing
                "HasBlocked" -> HasBlocked
                "IsFollowedBy" -> IsFollowedBy
                "HasCloseFriended" -> HasCloseFriended
                else -> Unknown(value)
            }
    }
}
