/*
 * Models a string-valued policy as four fixed singletons plus a wrapper for any other string, so
 * every string read back maps to some instance. The nested Serializer writes an instance's value
 * as a bare string and reads through the companion's valueOf. valueOf matches the four known
 * strings exactly and wraps anything else in Unknown. The entries list holds only the four
 * singletons, never Unknown.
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
 * Privacy policy of some entity, serialized as its string value.
 *
 * Values that are not recognized are kept as [Unknown] so that they survive a round trip.
 */
@Serializable(with = PrivacyPolicy.Serializer::class)
sealed class PrivacyPolicy : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    /**
     * Name mirrors the stored string, and data-class equality makes two Unknowns with the same
     * string equal.
     */
    data class Unknown(override val value: String) : PrivacyPolicy() {
        override val name: String = value

        override fun toString(): String = value
    }

    data object Anyone : PrivacyPolicy() {
        override val name: String = "Anyone"
        override val value: String = "Anyone"

        override fun toString(): String = value
    }

    data object Friends : PrivacyPolicy() {
        override val name: String = "Friends"
        override val value: String = "Friends"

        override fun toString(): String = value
    }

    data object You : PrivacyPolicy() {
        override val name: String = "You"
        override val value: String = "You"

        override fun toString(): String = value
    }

    data object Draft : PrivacyPolicy() {
        override val name: String = "Draft"
        override val value: String = "Draft"

        override fun toString(): String = value
    }

    object Serializer : KSerializer<PrivacyPolicy>, java.io.Serializable {
        /**
         * A STRING primitive descriptor makes formats such as JSON emit a bare string instead of
         * an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.PrivacyPolicySerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: PrivacyPolicy) {
            encoder.encodeString(value.value)
        }

        /**
         * Decoding never fails on an unrecognized string: "friends" becomes Unknown("friends"),
         * and encoding it yields "friends" again.
         */
        override fun deserialize(decoder: Decoder): PrivacyPolicy = PrivacyPolicy.valueOf(decoder.decodeString())
    }

    companion object {
        val entries: List<PrivacyPolicy> = listOf(Anyone, Friends, You, Draft)

        /**
         * Matching is case-sensitive, so "anyone" falls to the else branch.
         */
        fun valueOf(value: String): PrivacyPolicy = when (value) {
            "Anyone" -> Anyone
            "Friends" -> Friends
            "You" -> You
            "Draft" -> Draft
            else -> Unknown(value)
        }
    }
}
