/*
 * Models a trailer's type as a closed set of known values plus a catch-all that keeps any other
 * string. Text enters through valueOf, which the kotlinx serializer also uses, so decoding then
 * encoding returns the same text even for unlisted values. Known cases are singletons, while the
 * unknown case is a data class compared by its text.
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

@kotlinx.serialization.Serializable(with = com.zalsanex.api.model.FilmTrailerType.Serializer::class)
public sealed class FilmTrailerType : java.io.Serializable {
  // Encodes the type as its plain string value; unrecognised values become Unknown.
  public object Serializer : KSerializer<com.zalsanex.api.model.FilmTrailerType>, java.io.Serializable {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "com.zalsanex.api.model.FilmTrailerTypeSerializer", PrimitiveKind.STRING)

    /**
     * Java deserialization would otherwise build a second instance; returning the object keeps it
     * a singleton.
     */
    private fun readResolve(): Any = Serializer

    override fun serialize(encoder: Encoder, value: com.zalsanex.api.model.FilmTrailerType) {
      encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): com.zalsanex.api.model.FilmTrailerType =
        valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Matching is exact and case-sensitive: "youtube" gives Youtube, while "YouTube" gives
     * Unknown("YouTube").
     */
    public fun valueOf(value: String): com.zalsanex.api.model.FilmTrailerType = when (value) {
      "youtube" -> com.zalsanex.api.model.FilmTrailerType.Youtube
      else -> com.zalsanex.api.model.FilmTrailerType.Unknown(value)
    }

    /**
     * Holds only the known cases; Unknown values never appear here.
     */
    public val entries: List<com.zalsanex.api.model.FilmTrailerType.Youtube> = listOf(
        com.zalsanex.api.model.FilmTrailerType.Youtube,
    )
  }

  /**
   * The constructor is internal, so code outside the module obtains instances only through
   * valueOf.
   */
  public data class Unknown internal constructor(
    public override val value: String,
  ) : com.zalsanex.api.model.FilmTrailerType() {
    public override val name: String = value

    override fun toString(): String = value
  }

  public data object Youtube : com.zalsanex.api.model.FilmTrailerType() {
    public override val name: String = "Youtube"

    public override val value: String = "youtube"

    override fun toString(): String = value
  }

  public abstract val name: String

  public abstract val value: String
}
