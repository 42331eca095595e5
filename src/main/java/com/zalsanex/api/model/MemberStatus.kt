/*
 * Represents a member's account tier as singleton objects with an Unknown fallback, encoded as a
 * bare JSON string through Serializer. Decoding goes through valueOf, so a tier string outside the
 * six known ones yields an Unknown holding that string. Encoding writes value back out, so a round
 * trip leaves the string unchanged.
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
 * A member's account tier.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = MemberStatus.Serializer::class)
sealed class MemberStatus : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    final override fun toString(): String = value

    data object Member : MemberStatus() { override val name = "Member"; override val value = "Member" }
    data object Crew : MemberStatus() { override val name = "Crew"; override val value = "Crew" }
    data object Patron : MemberStatus() { override val name = "Patron"; override val value = "Patron" }
    data object Pro : MemberStatus() { override val name = "Pro"; override val value = "Pro" }
    data object Alum : MemberStatus() { override val name = "Alum"; override val value = "Alum" }
    data object Hq : MemberStatus() { override val name = "Hq"; override val value = "Hq" }

    /**
     * Compared by value, so two decodes of the same unknown tier are equal, but neither equals any
     * known object.
     */
    data class Unknown(override val value: String) : MemberStatus() {
        override val name = value
    }

    companion object {
        val entries: List<MemberStatus> = listOf(Member, Crew, Patron, Pro, Alum, Hq)

        /**
         * Case-sensitive: "Patron" gives Patron, while "patron" gives Unknown("patron"). An object
         * that has no branch here decodes as Unknown even though the object exists.
         */
        fun valueOf(value: String): MemberStatus = when (value) {
            "Member" -> Member
            "Crew" -> Crew
            "Patron" -> Patron
            "Pro" -> Pro
            "Alum" -> Alum
            "Hq" -> Hq
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<MemberStatus>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.MemberStatusSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: MemberStatus) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): MemberStatus = valueOf(decoder.decodeString())
    }
}
