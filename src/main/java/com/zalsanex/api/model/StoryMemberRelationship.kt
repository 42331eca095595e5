/*
 * Models how a member relates to a story as a set of string values: the known Owner and Liked
 * objects, plus Unknown, which carries any other string. The nested Serializer writes each
 * relationship as a plain string and reads it back through valueOf. Because of this, an
 * unrecognised string decodes to Unknown instead of failing.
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

@Serializable(with = StoryMemberRelationship.Serializer::class)
sealed class StoryMemberRelationship : java.io.Serializable {
  abstract val name: String
  abstract val value: String

  data object Owner : StoryMemberRelationship() {
    override fun toString(): String = value
    override val name = "Owner"
    override val value = "Owner"
  }

  data object Liked : StoryMemberRelationship() {
    override fun toString(): String = value
    override val name = "Liked"
    override val value = "Liked"
  }

  // Holds any value the API returns that is not one of the known relationships.
  data class Unknown(
    override val value: String,
  ) : StoryMemberRelationship() {
    override fun toString(): String = value
    override val name = value
  }

  companion object {
    /**
     * Lists only the two known objects. Unknown instances are never included, so iterating entries
     * misses any value that valueOf built from another string.
     */
    val entries: List<StoryMemberRelationship> = listOf(Owner, Liked)

    /**
     * Matching is exact and case-sensitive; for example, "owner" becomes Unknown("owner").
     */
    fun valueOf(value: String) = when (value) {
      "Owner" -> StoryMemberRelationship.Owner
      "Liked" -> StoryMemberRelationship.Liked
      else -> StoryMemberRelationship.Unknown(value)
    }
  }

  object Serializer : KSerializer<StoryMemberRelationship>, java.io.Serializable {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
      serialName = "com.zalsanex.api.model.StoryMemberRelationshipSerializer",
      kind = PrimitiveKind.STRING,
    )

    /**
     * When Java deserialization recreates this object, it is replaced by the existing singleton.
     */
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, value: StoryMemberRelationship) = encoder.encodeString(value.value)

    override fun deserialize(decoder: Decoder) = StoryMemberRelationship.valueOf(decoder.decodeString())
  }
}
