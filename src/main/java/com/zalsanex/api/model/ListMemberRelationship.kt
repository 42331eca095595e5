/*
 * Models how a member relates to a list as three fixed string values plus an Unknown case that
 * keeps any other string. The custom serializer writes each case as a plain string and reads
 * through valueOf, so unseen values survive decoding and re-encoding unchanged.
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
 * Relationship between a member and a list.
 */
@Serializable(with = ListMemberRelationship.Serializer::class)
sealed class ListMemberRelationship : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    /** The member owns the list. */
    data object Owner : ListMemberRelationship() {
        override val value: String = "Owner"
        override val name: String = "Owner"

        override fun toString(): String = value
    }

    /** The member has liked the list. */
    data object Liked : ListMemberRelationship() {
        override val value: String = "Liked"
        override val name: String = "Liked"

        override fun toString(): String = value
    }

    /** The member has accessed the list. */
    data object Accessed : ListMemberRelationship() {
        override val value: String = "Accessed"
        override val name: String = "Accessed"

        override fun toString(): String = value
    }

    /** Fallback relationship type. */
    data class Unknown(override val value: String) : ListMemberRelationship() {
        /**
         * Unknown has no fixed label, so its name mirrors whatever string it was built with.
         */
        override val name: String = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<ListMemberRelationship>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.ListMemberRelationshipSerializer",
                PrimitiveKind.STRING
            )

        /**
         * Returns the existing object when Java deserialization reads this serializer back, so
         * only one instance stays in use.
         */
        private fun readResolve(): Any = Serializer

        /**
         * Delegates to valueOf, so an unrecognized string yields Unknown instead of throwing.
         */
        override fun deserialize(decoder: Decoder): ListMemberRelationship = valueOf(decoder.decodeString())
        override fun serialize(encoder: Encoder, value: ListMemberRelationship) {
            // Writes the raw value, so Unknown("Archived") is written back as "Archived".
            encoder.encodeString(value.value)
        }
    }

    companion object {
        /**
         * Lists only the three fixed cases; Unknown instances are never included.
         */
        val entries: List<ListMemberRelationship> = listOf(Owner, Liked, Accessed)

        /**
         * Matching is exact and case-sensitive: "Liked" returns the Liked object, while "liked"
         * becomes Unknown("liked").
         */
        fun valueOf(value: String): ListMemberRelationship = when (value) {
            "Owner" -> Owner
            "Liked" -> Liked
            "Accessed" -> Accessed
            else -> Unknown(value)
        }
    }
}
