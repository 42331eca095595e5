/*
 * Models a film report request with a required reason and an optional free-text message,
 * serializable by both kotlinx.serialization and Java serialization. Reasons form four fixed
 * singleton objects plus an Unknown wrapper. Any incoming string therefore decodes without
 * failing. The custom serializer writes and reads the reason as a bare string.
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

@Serializable
data class ReportFilmRequest(
  val reason: Reason,
  val message: String? = null,
) : java.io.Serializable {
  /**
   * Encoded through Serializer as a plain string, not as an object with fields.
   */
  @Serializable(with = Reason.Serializer::class)
  sealed class Reason private constructor() : java.io.Serializable {
    /**
     * In every subclass shown, name and value hold the same string.
     */
    abstract val name: String
    abstract val `value`: String

    data object Duplicate : Reason() {
      override val name: String = "Duplicate"

      override val `value`: String = "Duplicate"

      override fun toString(): String = value
    }

    data object NotAFilm : Reason() {
      override val name: String = "NotAFilm"

      override val `value`: String = "NotAFilm"

      override fun toString(): String = value
    }

    data object Image : Reason() {
      override val name: String = "Image"

      override val `value`: String = "Image"

      override fun toString(): String = value
    }

    data object Other : Reason() {
      override val name: String = "Other"

      override val `value`: String = "Other"

      override fun toString(): String = value
    }

    /**
     * Round-trips through value and valueOf, so Unknown("X") encodes as "X" and decodes back to an
     * equal Unknown("X").
     */
    internal object Serializer : KSerializer<Reason>, java.io.Serializable {
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.ReportFilmRequest.ReasonSerializer", PrimitiveKind.STRING)

      override fun serialize(
        encoder: Encoder,
        `value`: Reason,
      ) = encoder.encodeString(value.value)

      override fun deserialize(decoder: Decoder): Reason = Reason.valueOf(decoder.decodeString())
    }

    /**
     * As a data class, two Unknown instances with the same string compare equal.
     */
    data class Unknown(
      override val `value`: String,
    ) : Reason() {
      override val name: String = value

      override fun toString(): String = value
    }

    public companion object {
      @Suppress("MemberVisibilityCanBePrivate")
      public val entries: List<Reason> = listOf(
          Duplicate,
          NotAFilm,
          Image,
          Other,
      )

      /**
       * Matching is exact and case-sensitive, so "duplicate" yields Unknown("duplicate") rather
       * than Duplicate.
       */
      public fun valueOf(`value`: String): Reason = when (value) {
          "Duplicate" -> Duplicate
          "NotAFilm" -> NotAFilm
          "Image" -> Image
          "Other" -> Other
          else -> Unknown(value)
      }
    }
  }
}
