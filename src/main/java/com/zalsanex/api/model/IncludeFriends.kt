/*
 * Models an option that is written to and read from serialized data as one bare string rather than
 * as an object. The three recognized strings map to singleton objects. Any other text is kept
 * inside Unknown, so decoding never fails on an unexpected value and re-encoding reproduces it.
 * Both the custom serializer and callers turn strings into options through the companion's
 * valueOf.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(with = IncludeFriends.Serializer::class)
sealed class IncludeFriends : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    data object None : IncludeFriends(){
        override val name: String = "None"
        override val value: String = "None"
        override fun toString(): String = value
    }

    data object All : IncludeFriends(){
        override val name: String = "All"
        override val value: String = "All"
        override fun toString(): String = value
    }

    data object Only : IncludeFriends(){
        override val name: String = "Only"
        override val value: String = "Only"
        override fun toString(): String = value
    }

    // Carries any value not matching a known option
    data class Unknown(override val value: String): IncludeFriends()  {
        override val name: String = value
        override fun toString(): String = value
    }

    /**
     * Encodes each option as its value string and decodes through valueOf, so "Some" becomes
     * Unknown("Some") and is written back unchanged.
     */
    object Serializer: KSerializer<IncludeFriends>, java.io.Serializable {
        override val descriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.IncludeFriendsSerializer", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: IncludeFriends) {
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): IncludeFriends {
            return valueOf(decoder.decodeString())
        }

    }

    companion object {
        /**
         * Holds only the three recognized options; Unknown instances never appear here.
         */
        val entries: List<IncludeFriends> = listOf(None, All, Only)

        fun valueOf(value: String): IncludeFriends {
            // Matching is exact and case-sensitive, so "all" yields Unknown("all") rather than
            // All.
            return when (value) {
                "All" -> All
                "None" -> None
                "Only" -> Only
                else -> Unknown(value)
            }
        }

    }
}
