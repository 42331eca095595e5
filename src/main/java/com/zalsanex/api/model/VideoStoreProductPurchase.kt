/*
 * Models a product purchase whose state is an open set: four known states plus an Unknown wrapper
 * that keeps any other string. The nested Serializer writes a state as its bare string and reads
 * it back through valueOf, so unrecognised strings survive a decode and re-encode unchanged. Both
 * the record and its states also implement java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KUUIDSerializer
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable
public data class VideoStoreProductPurchase(
    @Serializable(KUUIDSerializer::class)
    public val purchaseKey: UUID,
    public val productId: String,
    public val state: State,
    public val status: String? = null,
    public val whenCreated: Instant,
    public val whenUpdated: Instant,
    public val whenCompleted: Instant? = null,
) : java.io.Serializable {
    /**
     * Attaching the custom serializer here makes every State field encode as a plain string rather
     * than as a polymorphic object.
     */
    @Serializable(State.Serializer::class)
    public sealed class State : java.io.Serializable {
        public abstract val name: String
        public abstract val value: String

        public data object Pending : State() {
            override val name: String = "Pending"
            override val value: String = "Pending"

            override fun toString(): String = value
        }

        public data object Paid : State() {
            override val name: String = "Paid"
            override val value: String = "Paid"

            override fun toString(): String = value
        }

        public data object Complete : State() {
            override val name: String = "Complete"
            override val value: String = "Complete"

            override fun toString(): String = value
        }

        public data object Failed : State() {
            override val name: String = "Failed"
            override val value: String = "Failed"

            override fun toString(): String = value
        }

        /**
         * name mirrors value, so Unknown("Refunded") reports "Refunded" for both, and two Unknowns
         * with equal strings compare equal.
         */
        public data class Unknown(override val value: String) : State() {
            override val name: String = value

            override fun toString(): String = value
        }

        public companion object {
            /**
             * Only the four known states are listed; Unknown values never appear here.
             */
            public val entries: List<State> = listOf(
                Pending,
                Paid,
                Complete,
                Failed,
            )

            // Unrecognised values are kept as Unknown instead of failing.
            public fun valueOf(value: String): State =
                when(value) {
                    "Pending" -> Pending
                    "Paid" -> Paid
                    "Complete" -> Complete
                    "Failed" -> Failed
                    else -> Unknown(value)
                }
        }

        /**
         * The STRING primitive descriptor tells formats such as JSON to expect a bare string.
         */
        internal object Serializer : KSerializer<State>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.VideoStoreProductPurchase.StateSerializer", PrimitiveKind.STRING)

            /**
             * Returning the singleton keeps Java deserialization from producing a second
             * Serializer instance.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: State) {
                encoder.encodeString(value.value)
            }

            /**
             * Matching is case-sensitive: "Paid" yields Paid, while "paid" becomes
             * Unknown("paid").
             */
            override fun deserialize(decoder: Decoder): State =
                valueOf(decoder.decodeString())
        }
    }
}
