/*
 * Models a log-entry filter as a sealed string wrapper. The one known value maps to a singleton
 * object, and any other string is kept as an Unknown instance instead of being rejected.
 * Serializer writes and reads the bare string and routes decoding through valueOf, so unrecognized
 * filters round-trip unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@kotlinx.serialization.Serializable(with = GetLogEntriesFilter.Serializer::class)
public sealed class GetLogEntriesFilter : java.io.Serializable {
  public abstract val `value`: String

  public abstract val name: String

  public data object NoDuplicateMembers : GetLogEntriesFilter() {
    override val name: String = "NoDuplicateMembers"

    override val `value`: String = "NoDuplicateMembers"

    public override fun toString(): String = value
  }

  public data class Unknown(
    public override val `value`: String,
  ) : GetLogEntriesFilter() {
    public override val name: String = value

    public override fun toString(): String = value
  }

  public companion object {
    /**
     * Lists only the known constant; Unknown values never appear here.
     */
    public val entries: List<NoDuplicateMembers> = listOf(
      NoDuplicateMembers,
    )

    /**
     * Matching is exact and case-sensitive, so "noDuplicateMembers" yields
     * Unknown("noDuplicateMembers").
     */
    public fun valueOf(`value`: String): GetLogEntriesFilter = when(value) {
      "NoDuplicateMembers" -> NoDuplicateMembers
      else -> Unknown(value)
    }
  }

  public object Serializer : KSerializer<GetLogEntriesFilter>, java.io.Serializable {
    public override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "com.zalsanex.api.model.GetLogEntriesFilterSerializer", PrimitiveKind.STRING)

    public override fun serialize(encoder: Encoder, `value`: GetLogEntriesFilter) {
      // Encodes the raw value, so an Unknown writes back exactly the string it was decoded from.
      return encoder.encodeString(value.value)
    }

    public override fun deserialize(decoder: Decoder): GetLogEntriesFilter {
      return valueOf(decoder.decodeString())
    }

    /**
     * Java deserialization resolves to the existing object, so no second Serializer instance is
     * created.
     */
    private fun readResolve(): Any = Serializer
  }
}
