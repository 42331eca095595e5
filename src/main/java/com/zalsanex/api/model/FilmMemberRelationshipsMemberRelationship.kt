/*
 * Models a relationship flag as a fixed set of known singleton objects plus an open Unknown case,
 * so any string from the wire can be read and written back. Decoding goes through the companion's
 * valueOf, which maps exact matches to the objects and wraps any other text in Unknown. Encoding
 * writes the value string unchanged. In every case here, name equals value.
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

@Serializable(with = FilmMemberRelationshipsMemberRelationship.Serializer::class)
public sealed class FilmMemberRelationshipsMemberRelationship : java.io.Serializable {
  public abstract val value: String

  public abstract val name: String

  public object Serializer :
    KSerializer<FilmMemberRelationshipsMemberRelationship>, java.io.Serializable {
    /**
     * The descriptor declares a plain string kind, so formats encode each instance as a bare
     * string rather than as a structured object.
     */
    override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("com.zalsanex.api.model.FilmMemberRelationshipsMemberRelationshipSerializer", PrimitiveKind.STRING)

    // Keeps the singleton unique across Java deserialization
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, `value`: FilmMemberRelationshipsMemberRelationship) {
      encoder.encodeString(value.value)
    }

    /**
     * An unexpected string does not make decoding fail: valueOf turns it into Unknown, and
     * serialize later writes the same text back.
     */
    override fun deserialize(decoder: Decoder): FilmMemberRelationshipsMemberRelationship =
        FilmMemberRelationshipsMemberRelationship.valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Holds only the four known objects. Unknown instances never appear here, so code that
     * iterates entries cannot see values outside the set.
     */
    public val entries: List<FilmMemberRelationshipsMemberRelationship> =
      listOf(
        IsFollowing,
        IsFollowedBy,
        HasBlocked,
        HasCloseFriended,
      )

    /**
     * Matching is exact and case-sensitive. "IsFollowing" yields the IsFollowing object, while
     * "isFollowing" yields Unknown("isFollowing").
     */
    public fun valueOf(`value`: String): FilmMemberRelationshipsMemberRelationship =
        when (value) {
      "IsFollowing" -> IsFollowing
      "HasBlocked" -> HasBlocked
      "IsFollowedBy" -> IsFollowedBy
      "HasCloseFriended" -> HasCloseFriended
      else -> Unknown(value)
    }

  }

  public data object IsFollowing : FilmMemberRelationshipsMemberRelationship() {
    override val value: String = "IsFollowing"

    override val name: String = "IsFollowing"

    public override fun toString(): String = value
  }

  public data object HasBlocked : FilmMemberRelationshipsMemberRelationship() {
    override val value: String = "HasBlocked"

    override val name: String = "HasBlocked"

    public override fun toString(): String = value
  }

  public data object IsFollowedBy : FilmMemberRelationshipsMemberRelationship() {
    override val value: String = "IsFollowedBy"

    override val name: String = "IsFollowedBy"

    public override fun toString(): String = value
  }

  public data object HasCloseFriended : FilmMemberRelationshipsMemberRelationship() {
    override val value: String = "HasCloseFriended"

    override val name: String = "HasCloseFriended"

    public override fun toString(): String = value
  }

  /**
   * Equality and hashing use only value, so two Unknown instances with the same text are equal. An
   * Unknown built directly with known text such as "HasBlocked" still never equals the HasBlocked
   * object, because the type check fails first.
   */
  public data class Unknown(override val `value`: String) : FilmMemberRelationshipsMemberRelationship() {
    override val name: String = value

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Unknown) return false

      if (value != other.value) return false

      return true
    }

    public override fun hashCode(): Int = value.hashCode()

    public override fun toString(): String = value
  }
}
