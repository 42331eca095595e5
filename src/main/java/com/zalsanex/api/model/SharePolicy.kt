/*
 * Represents a share policy as three known options plus a catch-all for any other string, all
 * encoded as a plain string. The serializer writes each instance's value and reads strings back
 * through valueOf. Unrecognized input therefore decodes to Unknown instead of failing, and
 * re-encoding it gives back the same text.
 */
package com.zalsanex.api.model

import java.io.Serializable as JavaSerializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(SharePolicy.Serializer::class)
sealed class SharePolicy : JavaSerializable {
    abstract val name: String
    abstract val value: String

    data object Anyone : SharePolicy() {
        override val name: String = "Anyone"
        override val value: String = "Anyone"

        override fun toString(): String = value
    }

    data object Friends : SharePolicy() {
        override val name: String = "Friends"
        override val value: String = "Friends"

        override fun toString(): String = value
    }

    data object You : SharePolicy() {
        override val name: String = "You"
        override val value: String = "You"

        override fun toString(): String = value
    }

    /**
     * Keeps any unmatched string, so name and value both equal it. Because it is a data class, two
     * Unknowns holding the same text compare equal.
     */
    data class Unknown(
        override val value: String,
    ) : SharePolicy() {
        override val name: String = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<SharePolicy>, JavaSerializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            serialName = "com.zalsanex.api.model.SharePolicySerializer",
            kind = PrimitiveKind.STRING,
        )

        override fun serialize(encoder: Encoder, value: SharePolicy) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): SharePolicy {
            return valueOf(decoder.decodeString())
        }
    }

    companion object {
        /**
         * Lists only the three known objects, so Unknown values never appear here.
         */
        val entries = listOf(Anyone, Friends, You)

        /**
         * Matches exact, case-sensitive text, so "Friends" gives Friends but "friends" gives
         * Unknown("friends").
         */
        fun valueOf(value: String): SharePolicy {
            return when (value) {
                Anyone.value -> Anyone
                Friends.value -> Friends
                You.value -> You
                else -> Unknown(value)
            }
        }
    }
}
