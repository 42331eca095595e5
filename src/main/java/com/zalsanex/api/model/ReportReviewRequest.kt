/*
 * Models the body of a request to report a review: a required reason and an optional free-text
 * message. Both kotlinx.serialization and Java serialization are supported. Reason is a sealed
 * class of fixed data objects plus Unknown, which holds any unrecognized string so decoding does
 * not fail on it. Serializer writes a reason as its plain string and reads it back through
 * valueOf.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
public data class ReportReviewRequest(
    public val reason: Reason,
    public val message: String? = null,
) : java.io.Serializable {

    @Serializable(with = Reason.Serializer::class)
    sealed class Reason : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        companion object {

            /**
             * Matches case-sensitively, so "spam" becomes Unknown("spam") and not Spam.
             */
            fun valueOf(value: String): Reason =
                when (value) {
                    "Abuse" -> Abuse
                    "Other" -> Other
                    "Plagiarism" -> Plagiarism
                    "Spam" -> Spam
                    "Spoilers" -> Spoilers
                    else -> Unknown(value)
                }

            /**
             * Holds only the five known reasons and never Unknown, in an order that differs from
             * the branches of valueOf.
             */
            val entries by lazy { listOf<Reason>(
                Abuse,
                Spoilers,
                Spam,
                Plagiarism,
                Other,
            ) }

        }

        data object Abuse : Reason() {

            override val name: String get() = "Abuse"

            override val value: String get() = "Abuse"

            override fun toString(): String = value

        }

        data object Other : Reason() {

            override val name: String get() = "Other"

            override val value: String get() = "Other"

            override fun toString(): String = value

        }

        data object Plagiarism : Reason() {

            override val name: String get() = "Plagiarism"

            override val value: String get() = "Plagiarism"

            override fun toString(): String = value

        }

        data object Spam : Reason() {

            override val name: String get() = "Spam"

            override val value: String get() = "Spam"

            override fun toString(): String = value

        }

        data object Spoilers : Reason() {

            override val name: String get() = "Spoilers"

            override val value: String get() = "Spoilers"

            override fun toString(): String = value

        }

        /**
         * Name and value are the same raw string, so Unknown("X") serializes back to "X"
         * unchanged.
         */
        data class Unknown(override val value: kotlin.String) : Reason() {
            override val name: String
                get() = value

            override fun toString(): String = value
        }

        object Serializer : KSerializer<Reason>, java.io.Serializable {
            /**
             * Declared as a primitive string so that formats such as JSON encode a reason as a
             * bare string rather than as an object.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                serialName =
                    "com.zalsanex.api.model.ReportReviewRequest.ReasonSerializer",
                PrimitiveKind.STRING
            )

            // Keeps the singleton on Java deserialization
            private fun readResolve(): Any = Serializer

            /**
             * Writes value rather than name. The two are equal for every known object and for
             * Unknown.
             */
            override fun serialize(encoder: Encoder, value: Reason) = encoder.encodeString(value.value)

            override fun deserialize(decoder: Decoder): Reason = valueOf(decoder.decodeString())
        }
    }
}
