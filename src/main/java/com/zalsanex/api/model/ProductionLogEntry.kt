/*
 * Maps a JSON object tagged by a "type" field to one of four wrapper subclasses, each holding the
 * model object of the same simple name from this package. Reading goes through the outer
 * Serializer: it decodes "type" as a LogEntryType, strips that key, and hands the rest to the
 * matching wrapper's serializer. That serializer decodes the untagged object straight into the
 * wrapped model. Writing runs the same path in reverse: the wrapper emits its inner value
 * untagged, and the outer Serializer adds the "type" key.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Any value typed as this sealed class is read and written through the outer Serializer, so the
 * discriminator handling lives in one place.
 */
@Serializable(with = com.zalsanex.api.model.ProductionLogEntry.Serializer::class)
sealed class ProductionLogEntry : java.io.Serializable {
  @Serializable(with = com.zalsanex.api.model.ProductionLogEntry.FilmLogEntry.Serializer::class)
  data class FilmLogEntry(
    val value: com.zalsanex.api.model.FilmLogEntry,
  ) : com.zalsanex.api.model.ProductionLogEntry() {
    /**
     * Pure delegation to the wrapped type's generated serializer, so the JSON for a wrapper is
     * exactly the JSON of its inner value, with no extra nesting.
     */
    internal object Serializer : KSerializer<FilmLogEntry>, java.io.Serializable {
      /**
       * Reusing the inner descriptor keeps the wrapper's shape the same as the wrapped class's
       * shape.
       */
      override val descriptor: SerialDescriptor = com.zalsanex.api.model.FilmLogEntry.serializer().descriptor

      override fun deserialize(decoder: Decoder): FilmLogEntry =
          FilmLogEntry(value = com.zalsanex.api.model.FilmLogEntry.serializer().deserialize(decoder))

      override fun serialize(encoder: Encoder, `value`: FilmLogEntry) = com.zalsanex.api.model.FilmLogEntry.serializer().serialize(encoder, `value`.value)
    }
  }

  @Serializable(with = com.zalsanex.api.model.ProductionLogEntry.ShowLogEntry.Serializer::class)
  data class ShowLogEntry(
    val value: com.zalsanex.api.model.ShowLogEntry,
  ) : com.zalsanex.api.model.ProductionLogEntry() {
    internal object Serializer : KSerializer<ShowLogEntry>, java.io.Serializable {
      override val descriptor: SerialDescriptor = com.zalsanex.api.model.ShowLogEntry.serializer().descriptor

      override fun deserialize(decoder: Decoder): ShowLogEntry =
          ShowLogEntry(value = com.zalsanex.api.model.ShowLogEntry.serializer().deserialize(decoder))

      override fun serialize(encoder: Encoder, `value`: ShowLogEntry) = com.zalsanex.api.model.ShowLogEntry.serializer().serialize(encoder, `value`.value)
    }
  }

  @Serializable(with = com.zalsanex.api.model.ProductionLogEntry.SeasonLogEntry.Serializer::class)
  data class SeasonLogEntry(
    val value: com.zalsanex.api.model.SeasonLogEntry,
  ) : com.zalsanex.api.model.ProductionLogEntry() {
    internal object Serializer : KSerializer<SeasonLogEntry>, java.io.Serializable {
      override val descriptor: SerialDescriptor = com.zalsanex.api.model.SeasonLogEntry.serializer().descriptor

      override fun deserialize(decoder: Decoder): SeasonLogEntry =
          SeasonLogEntry(value = com.zalsanex.api.model.SeasonLogEntry.serializer().deserialize(decoder))

      override fun serialize(encoder: Encoder, `value`: SeasonLogEntry) = com.zalsanex.api.model.SeasonLogEntry.serializer().serialize(encoder, `value`.value)
    }
  }

  @Serializable(with = com.zalsanex.api.model.ProductionLogEntry.EpisodeLogEntry.Serializer::class)
  data class EpisodeLogEntry(
    val value: com.zalsanex.api.model.EpisodeLogEntry,
  ) : com.zalsanex.api.model.ProductionLogEntry() {
    internal object Serializer : KSerializer<EpisodeLogEntry>, java.io.Serializable {
      override val descriptor: SerialDescriptor = com.zalsanex.api.model.EpisodeLogEntry.serializer().descriptor

      override fun deserialize(decoder: Decoder): EpisodeLogEntry =
          EpisodeLogEntry(value = com.zalsanex.api.model.EpisodeLogEntry.serializer().deserialize(decoder))

      override fun serialize(encoder: Encoder, `value`: EpisodeLogEntry) = com.zalsanex.api.model.EpisodeLogEntry.serializer().serialize(encoder, `value`.value)
    }
  }

  /**
   * Produced only when reading, for a LogEntryType value outside the four handled cases; it keeps
   * the tag but no content, and writing it throws.
   */
  @Serializable
  data class Unknown internal constructor(
    val type: LogEntryType,
  ) : com.zalsanex.api.model.ProductionLogEntry()

  /**
   * Works only with the JSON format, because it must read the whole object before it knows which
   * subtype to build.
   */
  internal object Serializer : KSerializer<com.zalsanex.api.model.ProductionLogEntry>, java.io.Serializable {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    public override val descriptor: SerialDescriptor = buildSerialDescriptor("com.zalsanex.api.model.ProductionLogEntrySerializer", PolymorphicKind.OPEN) {
      element("type", String.serializer().descriptor)
    }

    public override fun deserialize(decoder: Decoder): com.zalsanex.api.model.ProductionLogEntry {
      // Any non-JSON decoder fails here with IllegalArgumentException; a JSON array or primitive
      // fails on the next statement with IllegalStateException.
      require(decoder is JsonDecoder)
      val jsonObject = decoder.decodeJsonElement() as? JsonObject
          ?: error("JsonElement is not a JsonObject")
      // The tag is decoded with LogEntryType's own serializer, so its accepted spellings are set
      // there; a missing key throws instead of falling back to Unknown.
      val discriminator = jsonObject["type"]?.let { decoder.json.decodeFromJsonElement(LogEntryType.serializer(), it) }
          ?: throw IllegalArgumentException("The discriminator for a child of `ProductionLogEntry` could not be found.")
      // Rebuilds the object without "type", so the wrapped model's decoder never sees a key it may
      // not declare.
      val content = JsonObject(jsonObject.toMutableMap().apply {
        remove("type")
      })
      // The four known tags route to their wrappers; any other LogEntryType value becomes Unknown
      // and discards the remaining fields.
      return when(discriminator) {
        LogEntryType.FilmLogEntry -> decoder.json.decodeFromJsonElement(com.zalsanex.api.model.ProductionLogEntry.FilmLogEntry.serializer(), content)
        LogEntryType.ShowLogEntry -> decoder.json.decodeFromJsonElement(com.zalsanex.api.model.ProductionLogEntry.ShowLogEntry.serializer(), content)
        LogEntryType.SeasonLogEntry -> decoder.json.decodeFromJsonElement(com.zalsanex.api.model.ProductionLogEntry.SeasonLogEntry.serializer(), content)
        LogEntryType.EpisodeLogEntry -> decoder.json.decodeFromJsonElement(com.zalsanex.api.model.ProductionLogEntry.EpisodeLogEntry.serializer(), content)
        else -> Unknown(discriminator)
      }
    }

    /**
     * For example, ShowLogEntry(v) is first encoded as v's own object, say {"id":1}, and then
     * emitted as {"id":1,"type":"ShowLogEntry"}.
     */
    public override fun serialize(encoder: Encoder, value: com.zalsanex.api.model.ProductionLogEntry) {
      require(encoder is JsonEncoder)
      val jsonElement = when(value) {
        is FilmLogEntry -> encoder.json.encodeToJsonElement(com.zalsanex.api.model.ProductionLogEntry.FilmLogEntry.serializer(), value)
        is ShowLogEntry -> encoder.json.encodeToJsonElement(com.zalsanex.api.model.ProductionLogEntry.ShowLogEntry.serializer(), value)
        is SeasonLogEntry -> encoder.json.encodeToJsonElement(com.zalsanex.api.model.ProductionLogEntry.SeasonLogEntry.serializer(), value)
        is EpisodeLogEntry -> encoder.json.encodeToJsonElement(com.zalsanex.api.model.ProductionLogEntry.EpisodeLogEntry.serializer(), value)
        is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionLogEntry`.")
      }
      // The wrapped models must encode as JSON objects, since the tag can only be added to an
      // object.
      val jsonObject = jsonElement as? JsonObject
          ?: error("JsonElement is not a JsonObject")
      // put overwrites any "type" key that the inner encoding already produced, so the subclass
      // alone decides the tag that is written.
      val actualValue = JsonObject(jsonObject.toMutableMap().apply {
        when (value) {
          is FilmLogEntry ->put("type", JsonPrimitive("FilmLogEntry"))
          is ShowLogEntry ->put("type", JsonPrimitive("ShowLogEntry"))
          is SeasonLogEntry ->put("type", JsonPrimitive("SeasonLogEntry"))
          is EpisodeLogEntry ->put("type", JsonPrimitive("EpisodeLogEntry"))
          is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionLogEntry`.")
        }
      })
      // The tag is emitted after the inner fields, so readers must not depend on "type" coming
      // first; deserialize reads the whole object and does not.
      encoder.encodeJsonElement(actualValue)
    }
  }
}
