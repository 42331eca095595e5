/*
 * Models a request to report a comment: a reason plus an optional message, serializable with both
 * kotlinx.serialization and Java serialization. The reason is a sealed class of five fixed objects
 * plus an Unknown wrapper, so the custom Serializer turns any wire string into a Reason and writes
 * its value back unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable
public data class ReportCommentRequest(
    public val reason: Reason,
    public val message: String? = null,
) : java.io.Serializable {
    @Serializable(with = com.zalsanex.api.model.ReportCommentRequest.Reason.Serializer::class)
    public sealed class Reason(
        public open val `value`: String,
        public open val name: String,
    ) : java.io.Serializable {
        /**
         * Returns the wire value, so string interpolation of Spam gives "Spam".
         */
        public final override fun toString(): String = value

        public companion object {
            /**
             * Holds only the five known reasons, never Unknown, and is built on first access.
             */
            public val entries: List<Reason> by lazy { listOf(Abuse, Spoilers, Spam, Plagiarism, Other) }

            /**
             * Matching is exact and case-sensitive: "spam" gives Unknown("spam"), not Spam.
             */
            public fun valueOf(`value`: String): Reason = when (value) {
                "Spoilers" -> Spoilers
                "Spam" -> Spam
                "Abuse" -> Abuse
                "Other" -> Other
                "Plagiarism" -> Plagiarism
                else -> Unknown(value)
            }
        }

        public object Serializer : KSerializer<Reason>, java.io.Serializable {
            /**
             * Declares Reason as a plain string on the wire.
             */
            public override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.ReportCommentRequest.ReasonSerializer",
                    PrimitiveKind.STRING)

            public override fun serialize(encoder: Encoder, `value`: Reason): Unit = encoder.run {
                encodeString(value.value)
            }

            /**
             * Unrecognized text does not fail decoding; valueOf wraps it in Unknown.
             */
            public override fun deserialize(decoder: Decoder): Reason = valueOf(decoder.decodeString())
        }

        /**
         * Represents a reason value not known to this client.
         */
        public data class Unknown(
            override val `value`: String,
        ) : Reason(value, value)

        public data object Abuse : Reason("Abuse", "Abuse")

        public data object Spam : Reason("Spam", "Spam")

        public data object Spoilers : Reason("Spoilers", "Spoilers")

        public data object Other : Reason("Other", "Other")

        public data object Plagiarism : Reason("Plagiarism", "Plagiarism")
    }
}
