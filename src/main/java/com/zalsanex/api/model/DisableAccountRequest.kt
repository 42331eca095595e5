/*
 * Holds the current password plus an optional code and mode for an account request, serializable
 * with kotlinx.serialization. The mode is written as its plain string, and read back through
 * valueOf, so a string the client doesn't know becomes Unknown instead of causing a failure.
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
data class DisableAccountRequest(
    val currentPassword: String,
    val authenticationCode: String? = null,
    val mode: Mode? = null,
) : java.io.Serializable {
    @Serializable(Mode.Serializer::class)
    sealed class Mode(open val value: String, open val name: String) : java.io.Serializable {
        data object Disable : Mode("Disable", "Disable")
        data object Delete : Mode("Delete", "Delete")

        // Holds any mode string not known to this client
        data class Unknown(override val value: String) : Mode(value, value)

        /**
         * Returns the wire string, so Unknown("Suspend") prints as Suspend.
         */
        final override fun toString() = value

        companion object {
            /**
             * The match is exact and case-sensitive: "delete" yields Unknown("delete"), not
             * Delete.
             */
            fun valueOf(value: String) = when (value) {
                "Disable" -> Disable
                "Delete" -> Delete
                else -> Unknown(value)
            }

            /**
             * Lists only the two known modes; Unknown values never appear here.
             */
            val entries: List<Mode> = listOf(Disable, Delete)
        }

        object Serializer : KSerializer<Mode>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.DisableAccountRequest.ModeSerializer", PrimitiveKind.STRING)

            /**
             * Returns the singleton so Java deserialization keeps a single Serializer instance.
             */
            private fun readResolve(): Any = Serializer

            override fun serialize(encoder: Encoder, value: Mode) = encoder.encodeString(value.value)
            override fun deserialize(decoder: Decoder): Mode = Mode.valueOf(decoder.decodeString())
        }
    }
}
