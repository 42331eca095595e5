/*
 * Models the body of a request that reports a member: a required reason and an optional free-text
 * message. Both kotlinx.serialization and java.io.Serializable can carry it. The reason is a
 * closed set of singleton objects plus an Unknown fallback, so an unrecognised wire string still
 * decodes instead of failing. The custom Serializer writes each reason as its bare string and
 * reads it back through valueOf, which maps known strings to their singletons.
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

@Serializable
public data class ReportMemberRequest(
    val reason: Reason,
    val message: String? = null,
) : java.io.Serializable {
    /**
     * This serializer replaces the default sealed-class polymorphic form, so a reason travels as a
     * plain string rather than an object with a type discriminator.
     */
    @Serializable(with = Reason.Serializer::class)
    public sealed class Reason : java.io.Serializable {
        public abstract val name: String

        public abstract val value: String

        override fun toString(): String = value

        public companion object {
            /**
             * Holds the ten known reasons, built on first access; Unknown is never included, so
             * this list cannot round-trip arbitrary strings.
             */
            public val entries: List<Reason> by lazy { listOf(
                AbusiveAccount,
                HatefulAccount,
                ManipulativeAccount,
                OffensiveAccount,
                ParodyAccount,
                PiracyAccount,
                PlagiaristAccount,
                SolicitousAccount,
                SpamAccount,
                Other,
            ) }

            /**
             * Matching is exact and case-sensitive, so "spamAccount" or an empty string falls to
             * Unknown and this never throws.
             */
            public fun valueOf(`value`: String): Reason = when (value) {
                "SpamAccount" -> SpamAccount
                "AbusiveAccount" -> AbusiveAccount
                "ManipulativeAccount" -> ManipulativeAccount
                "ParodyAccount" -> ParodyAccount
                "SolicitousAccount" -> SolicitousAccount
                "Other" -> Other
                "PiracyAccount" -> PiracyAccount
                "HatefulAccount" -> HatefulAccount
                "PlagiaristAccount" -> PlagiaristAccount
                "OffensiveAccount" -> OffensiveAccount
                else -> Unknown(value)
            }
        }

        /**
         * Encoding calls serialize, and decoding calls deserialize, which delegates to valueOf.
         */
        internal object Serializer : KSerializer<Reason>, java.io.Serializable {
            /**
             * The STRING primitive kind matches the encodeString and decodeString calls below.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.ReportMemberRequest.ReasonSerializer", PrimitiveKind.STRING)

            /**
             * Java deserialization returns this same singleton instead of creating a second
             * Serializer instance.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, `value`: Reason) {
                // Writes value rather than name; for every known reason the two strings are
                // identical.
                encoder.encodeString(value.value)
            }

            /**
             * An Unknown whose text equals a known name, such as "Other", decodes as that
             * singleton rather than as Unknown.
             */
            override fun deserialize(decoder: Decoder): Reason = valueOf(decoder.decodeString())
        }

        /**
         * Each known reason is a data object, so equality is by type.
         */
        public data object SpamAccount : Reason() {
            override val name: String
                get() = "SpamAccount"

            override val value: String
                get() = "SpamAccount"
        }

        public data object AbusiveAccount : Reason() {
            override val name: String
                get() = "AbusiveAccount"

            override val value: String
                get() = "AbusiveAccount"
        }

        public data object ManipulativeAccount : Reason() {
            override val name: String
                get() = "ManipulativeAccount"

            override val value: String
                get() = "ManipulativeAccount"
        }

        public data object ParodyAccount : Reason() {
            override val name: String
                get() = "ParodyAccount"

            override val value: String
                get() = "ParodyAccount"
        }

        public data object SolicitousAccount : Reason() {
            override val name: String
                get() = "SolicitousAccount"

            override val value: String
                get() = "SolicitousAccount"
        }

        public data object Other : Reason() {
            override val name: String
                get() = "Other"

            override val value: String
                get() = "Other"
        }

        public data object PiracyAccount : Reason() {
            override val name: String
                get() = "PiracyAccount"

            override val value: String
                get() = "PiracyAccount"
        }

        public data object HatefulAccount : Reason() {
            override val name: String
                get() = "HatefulAccount"

            override val value: String
                get() = "HatefulAccount"
        }

        public data object PlagiaristAccount : Reason() {
            override val name: String
                get() = "PlagiaristAccount"

            override val value: String
                get() = "PlagiaristAccount"
        }

        public data object OffensiveAccount : Reason() {
            override val name: String
                get() = "OffensiveAccount"

            override val value: String
                get() = "OffensiveAccount"
        }

        // Holds any reason string not known to this client.
        public data class Unknown(
            override val value: String,
        ) : Reason() {
            /**
             * Mirrors value, so Unknown("Impersonation").name is "Impersonation".
             */
            override val name: String = value

            /**
             * Overrides the data-class form, which would otherwise print Unknown(value=...), so it
             * matches the base toString.
             */
            override fun toString(): String = value
        }
    }
}
