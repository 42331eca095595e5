/*
 * Models a report request body made of a reason and an optional free-text message, serialized with
 * kotlinx.serialization and also marked java.io.Serializable. The reason is a sealed set of five
 * known values plus an Unknown case that holds any other string. Its Serializer writes each reason
 * as its value string and reads strings back through the companion's valueOf, so unmatched input
 * still round-trips.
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
public data class ReportListRequest(
    val reason: Reason,
    val message: String? = null,
) : java.io.Serializable {
    /**
     * Strings that match none of the known reasons become Unknown instead of failing decoding.
     */
    @Serializable(with = ReportListRequest.Reason.Serializer::class)
    public sealed class Reason : java.io.Serializable {
        public abstract val name: String
        public abstract val value: String

        public data object Spoilers : Reason() {
            override val name: String = "Spoilers"
            override val value: String = "Spoilers"
            override fun toString(): String = value
        }

        public data object Spam : Reason() {
            override val name: String = "Spam"
            override val value: String = "Spam"
            override fun toString(): String = value
        }

        public data object Abuse : Reason() {
            override val name: String = "Abuse"
            override val value: String = "Abuse"
            override fun toString(): String = value
        }

        public data object Other : Reason() {
            override val name: String = "Other"
            override val value: String = "Other"
            override fun toString(): String = value
        }

        public data object Plagiarism : Reason() {
            override val name: String = "Plagiarism"
            override val value: String = "Plagiarism"
            override fun toString(): String = value
        }

        /**
         * Uses the raw string as both name and value, so decoding "Harassment" gives
         * Unknown("Harassment"), which encodes back to "Harassment".
         */
        public data class Unknown(
            override val value: String,
        ) : Reason() {
            override val name: String = value
            override fun toString(): String = value
        }

        public object Serializer : KSerializer<Reason>, java.io.Serializable {
            /**
             * The primitive string descriptor makes a reason appear in the encoded form as a bare
             * string, not as an object.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.ReportListRequest.ReasonSerializer", PrimitiveKind.STRING)

            // Keeps the singleton on Java deserialization
            private fun readResolve(): Any = Serializer

            /**
             * Writes only the value field, which equals name for all five known objects.
             */
            override fun serialize(
                encoder: Encoder,
                value: Reason,
            ) = encoder.encodeString(value.value)

            override fun deserialize(decoder: Decoder): Reason = Reason.valueOf(decoder.decodeString())
        }

        public companion object {
            /**
             * Holds only the five known objects and never Unknown, and is built on first access.
             */
            public val entries: List<Reason> by lazy { listOf(Abuse, Spoilers, Spam, Plagiarism, Other) }

            /**
             * Matching is exact and case-sensitive: "spam" yields Unknown("spam"), not Spam.
             */
            public fun valueOf(value: String): Reason =
                when (value) {
                    "Spoilers" -> Spoilers
                    "Spam" -> Spam
                    "Abuse" -> Abuse
                    "Other" -> Other
                    "Plagiarism" -> Plagiarism
                    else -> Unknown(value)
                }
        }
    }
}
