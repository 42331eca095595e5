/*
 * Represents a member's relationship kinds as a sealed class that behaves like an enum but accepts
 * unknown strings. The four known kinds are singleton objects whose value and name equal their
 * wire string. Any other string becomes an Unknown that keeps the original text. The nested
 * Serializer decodes a string through the companion's valueOf and encodes value, so new
 * relationship kinds sent by the other side are kept rather than rejected.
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

@Serializable(with = MemberRelationshipsMemberRelationship.Serializer::class)
sealed class MemberRelationshipsMemberRelationship : java.io.Serializable {
	/**
	 * value is the wire text used by Serializer. name mirrors it so callers can treat instances
	 * like enum constants.
	 */
	abstract val value: String
	abstract val name: String

	data object IsFollowing : MemberRelationshipsMemberRelationship() {
		override val value: String = "IsFollowing"
		override val name: String = "IsFollowing"
			override fun toString(): String = value
	}

	data object HasBlocked : MemberRelationshipsMemberRelationship() {
		override val value: String = "HasBlocked"
		override val name: String = "HasBlocked"
			override fun toString(): String = value
	}

	data object IsFollowedBy : MemberRelationshipsMemberRelationship() {
		override val value: String = "IsFollowedBy"
		override val name: String = "IsFollowedBy"
			override fun toString(): String = value
	}

	data object HasCloseFriended : MemberRelationshipsMemberRelationship() {
		override val value: String = "HasCloseFriended"
		override val name: String = "HasCloseFriended"
			override fun toString(): String = value
	}

	/**
	 * Wraps any unmatched string. Because name and toString both return that string, an unknown
	 * kind prints and encodes exactly as it was received.
	 */
	data class Unknown(override val value: String) : MemberRelationshipsMemberRelationship() {
		override val name: String = value
		override fun toString(): String = value
	}

	companion object {
		/**
		 * Lists the known kinds only, and in a different order from their declaration:
		 * IsFollowedBy comes before HasBlocked. Code that relies on this order gets that sequence,
		 * not the declaration order.
		 */
		val entries: List<MemberRelationshipsMemberRelationship> = listOf(IsFollowing, IsFollowedBy, HasBlocked, HasCloseFriended)

		/** Convert String -> Enum instance, or Unknown if no match */
		fun valueOf(value: String): MemberRelationshipsMemberRelationship = when (value) {
			"IsFollowing" -> IsFollowing
			"HasBlocked" -> HasBlocked
			"IsFollowedBy" -> IsFollowedBy
			"HasCloseFriended" -> HasCloseFriended
			else -> Unknown(value)
		}

	}

	object Serializer : KSerializer<MemberRelationshipsMemberRelationship>, java.io.Serializable {
		/**
		 * A primitive string descriptor makes formats encode the type as a bare string.
		 */
		override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
			"com.zalsanex.api.model.MemberRelationshipsMemberRelationshipSerializer",
			PrimitiveKind.STRING
		)

		/**
		 * Case-sensitive matching through valueOf, so "isfollowing" yields Unknown("isfollowing")
		 * and does not raise an error.
		 */
		override fun deserialize(decoder: Decoder): MemberRelationshipsMemberRelationship = valueOf(decoder.decodeString())

		override fun serialize(encoder: Encoder, value: MemberRelationshipsMemberRelationship) {
			// Writes value, so an Unknown writes back its original text.
			encoder.encodeString(value.value)
		}
	}
}
