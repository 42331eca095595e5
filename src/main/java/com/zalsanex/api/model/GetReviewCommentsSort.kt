/*
 * Represents the sort order for review comments as three known string-backed objects plus Unknown
 * for anything else. Reading a string goes through valueOf; writing emits value as a bare string.
 * As a result, text the client does not know passes through decode and encode without loss or
 * error.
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

@Serializable(with = GetReviewCommentsSort.Serializer::class)
public sealed class GetReviewCommentsSort : java.io.Serializable {
  public abstract val value: String

  public abstract val name: String

  public object Serializer : KSerializer<GetReviewCommentsSort>, java.io.Serializable {
    override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("com.zalsanex.api.model.GetReviewCommentsSortSerializer", PrimitiveKind.STRING)

    // Keeps the singleton unique across Java deserialization
    private fun readResolve(): Any = Serializer

    /**
     * Emits value directly, so Unknown("Popular") is written as "Popular" and a known object is
     * written as its own name.
     */
    override fun serialize(encoder: Encoder, `value`: GetReviewCommentsSort) {
      encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): GetReviewCommentsSort =
        GetReviewCommentsSort.valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Contains only the known objects, in the order Date, DateLatestFirst, Updates. Adding a new
     * known value means updating this list, the when in valueOf and the matching object together.
     */
    public val entries: List<GetReviewCommentsSort> =
      listOf(
        Date,
        DateLatestFirst,
        Updates,
      )

    /**
     * Falls back to Unknown instead of throwing, so "DateOldestFirst" becomes
     * Unknown("DateOldestFirst") rather than an error. Letter case must match exactly.
     */
    public fun valueOf(`value`: String): GetReviewCommentsSort = when (value) {
      "Date" -> Date
      "DateLatestFirst" -> DateLatestFirst
      "Updates" -> Updates
      else -> Unknown(value)
    }

  }

  public data object Date : GetReviewCommentsSort() {
    override val value: String = "Date"

    override val name: String = "Date"

    public override fun toString(): String = value
  }

  public data object DateLatestFirst : GetReviewCommentsSort() {
    override val value: String = "DateLatestFirst"

    override val name: String = "DateLatestFirst"

    public override fun toString(): String = value
  }

  public data object Updates : GetReviewCommentsSort() {
    override val value: String = "Updates"

    override val name: String = "Updates"

    public override fun toString(): String = value
  }

  /**
   * Because name is set to value, an Unknown reports the raw text as its name and its string form.
   */
  public data class Unknown(override val `value`: String) : GetReviewCommentsSort() {
    override val name: String = value

    /**
     * Two Unknowns are equal only when their text matches exactly, and hashCode follows the same
     * text, so they behave consistently as map keys.
     */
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
