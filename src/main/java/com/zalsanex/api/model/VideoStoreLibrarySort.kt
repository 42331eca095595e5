/*
 * Models the library sort option as two known values plus an Unknown fallback, so unrecognised
 * strings survive a decode and encode. The Serializer writes each option's value as a plain string
 * and reads it back through valueOf.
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

@Serializable(with = VideoStoreLibrarySort.Serializer::class)
public sealed class VideoStoreLibrarySort : java.io.Serializable {
  public abstract val name: String

  /**
   * The wire string; the Serializer encodes exactly this, and valueOf maps it back to the matching
   * option.
   */
  public abstract val `value`: String

  public data object Expiry : VideoStoreLibrarySort() {
    public override val name: String = "Expiry"

    override val `value`: String = "Expiry"

    public override fun toString(): String = value
  }

  public data object LatestExpiry : VideoStoreLibrarySort() {
    public override val name: String = "LatestExpiry"

    override val `value`: String = "LatestExpiry"

    public override fun toString(): String = value
  }

  /**
   * Any sort value the client does not know, kept as the raw string.
   */
  public data class Unknown(
    public override val `value`: String,
  ) : VideoStoreLibrarySort() {
    /**
     * For unknown options the name mirrors the raw value, e.g. Unknown("Title") has name "Title".
     */
    public override val name: String = `value`

    public override fun toString(): String = value

    /**
     * Equality and hashCode use only the raw value, so two Unknown instances decoded from the same
     * string compare equal and hash alike.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) {
          return true
      }
      if (other !is Unknown) {
          return false
      }
      return this.value == other.value
    }

    public override fun hashCode(): Int = value.hashCode()

  }

  public object Serializer : KSerializer<VideoStoreLibrarySort>, java.io.Serializable {
    /**
     * Returns the singleton on Java deserialization so no second Serializer instance appears.
     */
    private fun readResolve(): Any = Serializer

    public override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.VideoStoreLibrarySortSerializer", PrimitiveKind.STRING)

    public override fun serialize(encoder: Encoder, `value`: VideoStoreLibrarySort) {
      encoder.encodeString(value.value)
    }

    /**
     * Never fails on an unrecognised string; valueOf yields Unknown instead.
     */
    public override fun deserialize(decoder: Decoder): VideoStoreLibrarySort = VideoStoreLibrarySort.valueOf(decoder.decodeString())
  }

  public companion object {
    /**
     * Lists only the known options; Unknown values are never included.
     */
    public val entries: List<VideoStoreLibrarySort> = listOf(Expiry, LatestExpiry)

    public fun valueOf(`value`: String): VideoStoreLibrarySort = when (value) {
      "Expiry" -> Expiry
      "LatestExpiry" -> LatestExpiry
      else -> Unknown(value)
    }
  }
}
