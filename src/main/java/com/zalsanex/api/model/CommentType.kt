/*
 * A closed set of comment kinds is modeled as a sealed class with three fixed objects plus an
 * Unknown case that keeps any other string. The companion's valueOf maps a string to its object
 * and falls back to Unknown. The nested Serializer writes value on encode and calls valueOf on
 * decode, so unrecognized strings survive a round trip unchanged.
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

/** The type of comment e.g. list, review or story comment */
@Serializable(with = CommentType.Serializer::class)
public sealed class CommentType : java.io.Serializable {
  /**
   * For every case name equals value, including Unknown, where both are the wrapped string.
   */
  public abstract val name: String

  public abstract val value: String

  public data object ListComment : CommentType() {
    override val name: String = "ListComment"

    override val value: String = "ListComment"

    override fun toString(): String = value
  }

  public data object ReviewComment : CommentType() {
    override val name: String = "ReviewComment"

    override val value: String = "ReviewComment"

    override fun toString(): String = value
  }

  public data object StoryComment : CommentType() {
    override val name: String = "StoryComment"

    override val value: String = "StoryComment"

    override fun toString(): String = value
  }

  /**
   * Holds any string valueOf does not match, so for example "Other" becomes Unknown("Other") and
   * is written back as "Other".
   */
  public data class Unknown(
    override val value: String,
  ) : CommentType() {
    override val name: String = value

    override fun toString(): String = value
  }

  /** Encodes a comment type as its plain string value. */
  public object Serializer : KSerializer<CommentType>, java.io.Serializable {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
      "com.zalsanex.api.model.CommentTypeSerializer",
      PrimitiveKind.STRING,
    )

    /**
     * Returns the single object after Java deserialization, so only one Serializer instance is
     * ever in use.
     */
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, value: CommentType) {
      encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): CommentType = valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Lists only the three known cases, so Unknown values never appear here.
     */
    public val entries: List<CommentType> = listOf(
      ListComment,
      ReviewComment,
      StoryComment,
    )

    /**
     * Matching is exact and case-sensitive, so "listcomment" yields Unknown("listcomment") rather
     * than ListComment.
     */
    public fun valueOf(`value`: String): CommentType = when (value) {
      "ListComment" -> ListComment
      "ReviewComment" -> ReviewComment
      "StoryComment" -> StoryComment
      else -> Unknown(value)
    }

  }
}
