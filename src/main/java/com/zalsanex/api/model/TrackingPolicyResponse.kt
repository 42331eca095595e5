/*
 * Describes a tracking-consent banner policy as a serializable data class whose mode is a sealed
 * class read and written as a bare string. Decoding passes the string through Mode.valueOf, which
 * maps the three known names to singletons and wraps any other text in Unknown, so encoding an
 * Unknown writes back the text it was built from.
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
 * No property has a default value, so kotlinx decoding fails when any of the nine properties is
 * missing from the input.
 */
@Serializable
public data class TrackingPolicyResponse(
    public val version: String,
    public val mode: Mode,
    public val bannerWordingId: String,
    public val message: String,
    public val acceptLabel: String,
    public val rejectLabel: String,
    public val manageLabel: String,
    public val analytics: TrackingPurposeWording,
    public val advertising: TrackingPurposeWording,
) : java.io.Serializable {
    @Serializable(with = Mode.Serializer::class)
    public sealed class Mode : java.io.Serializable {
        public abstract val name: String
        public abstract val value: String

        public companion object {

            /**
             * Lists only the three fixed modes; Unknown is left out because a new instance is
             * created for each unrecognised string.
             */
            public val entries: List<Mode> = listOf(OptIn, OptOut, Unresolved)

            /**
             * Matching is exact and case-sensitive, so "optin" yields Unknown("optin") rather than
             * OptIn, and no input string makes this throw.
             */
            public fun valueOf(`value`: String): Mode = when (value) {
                "OptIn" -> OptIn
                "OptOut" -> OptOut
                "Unresolved" -> Unresolved
                else -> Unknown(value)
            }
        }

        public data object OptIn : Mode() {
            override val name: String = "OptIn"

            override val value: String = "OptIn"

            override fun toString(): String = value
        }

        public data object OptOut : Mode() {
            override val name: String = "OptOut"

            override val value: String = "OptOut"

            override fun toString(): String = value
        }

        public data object Unresolved : Mode() {
            override val name: String = "Unresolved"

            override val value: String = "Unresolved"

            override fun toString(): String = value
        }

        /**
         * A mode value not known to this client, kept as it was received.
         */
        public data class Unknown(
            override val `value`: String,
        ) : Mode() {
            /**
             * The name mirrors the raw value, so Unknown("Deferred").name is "Deferred".
             */
            override val name: String = value

            override fun toString(): String = value
        }

        public object Serializer : KSerializer<Mode>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                    PrimitiveSerialDescriptor("com.zalsanex.api.model.TrackingPolicyResponse.ModeSerializer",
                    PrimitiveKind.STRING)

            /**
             * Hands back the existing Serializer object when Java deserialization restores one, so
             * only one instance stays in use.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, `value`: Mode) {
                encoder.encodeString(value.value)
            }

            /**
             * Classifies the decoded string through valueOf, so serializing any Mode and decoding
             * it again gives an equal Mode.
             */
            override fun deserialize(decoder: Decoder): Mode = valueOf(decoder.decodeString())
        }
    }
}
