/*
 * Models the production log filter the same way. Its single known value, NoDuplicateMembers, is a
 * singleton, while every other string becomes Unknown. Serializer encodes the filter as a
 * primitive string and decodes it through valueOf, so values outside the known set survive a
 * decode-then-encode round trip.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@kotlinx.serialization.Serializable(with = GetProductionLogEntriesFilter.Serializer::class)
public sealed class GetProductionLogEntriesFilter : java.io.Serializable {
  public abstract val `value`: String

  public abstract val name: String

  public data object NoDuplicateMembers : GetProductionLogEntriesFilter() {
    override val name: String = "NoDuplicateMembers"

    override val `value`: String = "NoDuplicateMembers"

    public override fun toString(): String = value
  }

  public data class Unknown(
    public override val `value`: String,
  ) : GetProductionLogEntriesFilter() {
    /**
     * Name mirrors the raw value, so Unknown has no separate display name.
     */
    public override val name: String = value

    public override fun toString(): String = value
  }

  public companion object {
    public val entries: List<NoDuplicateMembers> = listOf(
      NoDuplicateMembers,
    )

    /**
     * Matching is exact and case-sensitive, so "NODUPLICATEMEMBERS" yields Unknown rather than
     * NoDuplicateMembers.
     */
    public fun valueOf(`value`: String): GetProductionLogEntriesFilter = when(value) {
      "NoDuplicateMembers" -> NoDuplicateMembers
      else -> Unknown(value)
    }
  }

  public object Serializer : KSerializer<GetProductionLogEntriesFilter>, java.io.Serializable {
    public override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "com.zalsanex.api.model.GetProductionLogEntriesFilterSerializer", PrimitiveKind.STRING)

    public override fun serialize(encoder: Encoder, `value`: GetProductionLogEntriesFilter) {
      // Writes value rather than name; the two are equal for each subtype here.
      return encoder.encodeString(value.value)
    }

    public override fun deserialize(decoder: Decoder): GetProductionLogEntriesFilter {
      return valueOf(decoder.decodeString())
    }

    /**
     * Java deserialization resolves to the existing object, keeping Serializer a singleton.
     */
    private fun readResolve(): Any = Serializer
  }
}
