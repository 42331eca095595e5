/*
 * Models the body of a request that reports a production. It pairs a required reason with an
 * optional free-text message, and it can be serialized through both kotlinx.serialization and
 * java.io. The reason is a closed set of known values plus an open Unknown case, so any
 * unrecognised string still decodes instead of failing. A custom serializer writes and reads each
 * reason as a bare string, and decoding goes through valueOf.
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
public data class ReportProductionRequest(
    val reason: Reason,
    val message: String? = null
) : java.io.Serializable {
    /**
     * The custom serializer replaces sealed-class polymorphic encoding, so a reason appears as a
     * plain string rather than a typed object.
     */
    @Serializable(with = Reason.Serializer::class)
    public sealed class Reason : java.io.Serializable {
        public abstract val name: String
        public abstract val value: String

        override fun toString(): String = value

        public data object Duplicate : Reason() {
            override val name: String = "Duplicate"
            override val value: String = "Duplicate"
        }

        public data object NotAFilm : Reason() {
            override val name: String = "NotAFilm"
            override val value: String = "NotAFilm"
        }

        public data object Image : Reason() {
            override val name: String = "Image"
            override val value: String = "Image"
        }

        public data object Other : Reason() {
            override val name: String = "Other"
            override val value: String = "Other"
        }

        // Holds any reason value this client does not recognise.
        public data class Unknown(override val value: String) : Reason() {
            /**
             * The name mirrors the raw text, so Unknown("Spam") reports "Spam" for both name and
             * value.
             */
            override val name: String = value

            override fun toString(): String = value
        }

        internal object Serializer : KSerializer<Reason>, java.io.Serializable {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.ReportProductionRequest.ReasonSerializer", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Reason) = encoder.encodeString(value.value)

            /**
             * Unrecognised text becomes Unknown instead of throwing; "Spam" decodes to
             * Unknown("Spam"), and serialize writes it back unchanged.
             */
            override fun deserialize(decoder: Decoder): Reason = valueOf(decoder.decodeString())
        }

        public companion object {
            /**
             * Only the four known reasons are listed; Unknown instances never appear here.
             */
            public val entries: List<Reason> = listOf(Duplicate, NotAFilm, Image, Other)

            /**
             * Matching is exact and case-sensitive, so "duplicate" yields Unknown("duplicate").
             */
            public fun valueOf(value: String): Reason = when(value) {
                "Duplicate" -> Duplicate
                "NotAFilm" -> NotAFilm
                "Image" -> Image
                "Other" -> Other
                else -> Unknown(value)
            }
        }
    }
}
