/*
 * Represents the sort order for list comments as three known string-backed objects plus Unknown
 * for any other text. The Serializer routes decoding through valueOf and encodes the value string,
 * so an unrecognised sort value still round-trips unchanged.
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

@Serializable(with = GetListCommentsSort.Serializer::class)
public sealed class GetListCommentsSort : java.io.Serializable {
  public abstract val value: String

  public abstract val name: String

  public object Serializer : KSerializer<GetListCommentsSort>, java.io.Serializable {
    override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("com.zalsanex.api.model.GetListCommentsSortSerializer", PrimitiveKind.STRING)

    // Keeps the singleton unique across Java deserialization
    private fun readResolve(): Any = Serializer

    /**
     * Writes value, which for each known object is exactly the string valueOf matches. Encoding
     * and then decoding a known object therefore returns the same singleton.
     */
    override fun serialize(encoder: Encoder, `value`: GetListCommentsSort) {
      encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): GetListCommentsSort =
        GetListCommentsSort.valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Lists Date, DateLatestFirst and Updates in that order; Unknown values are not included.
     */
    public val entries: List<GetListCommentsSort> =
      listOf(
        Date,
        DateLatestFirst,
        Updates,
      )

    /**
     * The match is exact: "Updates" returns the Updates object, while "updates" returns
     * Unknown("updates"), whose name and toString are also "updates".
     */
    public fun valueOf(`value`: String): GetListCommentsSort = when (value) {
      "Date" -> Date
      "DateLatestFirst" -> DateLatestFirst
      "Updates" -> Updates
      else -> Unknown(value)
    }

  }

  public data object Date : GetListCommentsSort() {
    override val value: String = "Date"

    override val name: String = "Date"

    public override fun toString(): String = value
  }

  public data object DateLatestFirst : GetListCommentsSort() {
    override val value: String = "DateLatestFirst"

    override val name: String = "DateLatestFirst"

    public override fun toString(): String = value
  }

  public data object Updates : GetListCommentsSort() {
    override val value: String = "Updates"

    override val name: String = "Updates"

    public override fun toString(): String = value
  }

  /**
   * Carries any sort text outside the known three, so callers that branch on the sealed type need
   * an Unknown case even though entries omits it.
   */
  public data class Unknown(override val `value`: String) : GetListCommentsSort() {
    override val name: String = value

    /**
     * Compares only value, so Unknown("Popular") equals another Unknown("Popular") and their hash
     * codes match. An Unknown is never equal to one of the known objects.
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
