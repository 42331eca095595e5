/*
 * Represents a value that is one of four summary kinds, or an Unknown placeholder, and maps it to
 * and from one flat JSON object tagged with a "type" field. Each wrapper class hands its fields
 * straight to the wrapped model's own serializer. The top-level Serializer adds the tag when
 * writing, and when reading it removes the tag and picks the wrapper to decode. Both directions
 * work only with a JSON encoder or decoder. ReviewsHiddenReason is a nested string-backed
 * enumeration that keeps unrecognised strings in its own Unknown case instead of failing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Because the class is sealed, the when blocks in Serializer can list every subtype without an
 * else branch, and the compiler rejects them if a new subtype is added without a branch.
 */
@Serializable(with = ProductionSummary.Serializer::class)
public sealed class ProductionSummary : java.io.Serializable {

  /**
   * The wrapper adds no JSON nesting of its own, so the encoded form is exactly the inner model's
   * fields.
   */
  @Serializable(with = ProductionSummary.EpisodeSummary.Serializer::class)
  public data class EpisodeSummary(
    public val `value`: com.zalsanex.api.model.EpisodeSummary,
  ) : ProductionSummary() {
    /**
     * Reusing the inner descriptor makes the wrapper look like the inner type to any format that
     * inspects descriptors.
     */
    public object Serializer : kotlinx.serialization.KSerializer<EpisodeSummary>,
        java.io.Serializable {
      public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
          com.zalsanex.api.model.EpisodeSummary.serializer().descriptor

      public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
          `value`: EpisodeSummary) {
        com.zalsanex.api.model.EpisodeSummary.serializer().serialize(encoder,
            `value`.`value`)
      }

      public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): EpisodeSummary =
          EpisodeSummary(com.zalsanex.api.model.EpisodeSummary.serializer().deserialize(decoder))

      /**
       * Returns the existing object so that Java deserialization of the serializer yields the
       * singleton rather than a second instance.
       */
      private fun readResolve(): Any = EpisodeSummary.Serializer
    }

    public companion object {
    }
  }

  /**
   * Same pass-through wrapping as EpisodeSummary, delegating to the FilmSummary model's
   * serializer.
   */
  @Serializable(with = ProductionSummary.FilmSummary.Serializer::class)
  public data class FilmSummary(
    public val `value`: com.zalsanex.api.model.FilmSummary,
  ) : ProductionSummary() {
    public object Serializer : kotlinx.serialization.KSerializer<FilmSummary>,
        java.io.Serializable {
      public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
          com.zalsanex.api.model.FilmSummary.serializer().descriptor

      public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
          `value`: FilmSummary) {
        com.zalsanex.api.model.FilmSummary.serializer().serialize(encoder,
            `value`.`value`)
      }

      public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): FilmSummary =
          FilmSummary(com.zalsanex.api.model.FilmSummary.serializer().deserialize(decoder))

      private fun readResolve(): Any = FilmSummary.Serializer
    }

    public companion object {
    }
  }

  /**
   * Built by Serializer.deserialize when the "type" tag names none of the four known kinds; only
   * the tag text is kept and the rest of the payload is dropped. Serializer.serialize throws for
   * this case, so an unrecognised payload can be decoded but not encoded again.
   */
  @Serializable
  public data class Unknown(
    public val type: String,
  ) : ProductionSummary()

  /**
   * Same pass-through wrapping as EpisodeSummary, delegating to the SeasonSummary model's
   * serializer.
   */
  @Serializable(with = ProductionSummary.SeasonSummary.Serializer::class)
  public data class SeasonSummary(
    public val `value`: com.zalsanex.api.model.SeasonSummary,
  ) : ProductionSummary() {
    public object Serializer : kotlinx.serialization.KSerializer<SeasonSummary>,
        java.io.Serializable {
      public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
          com.zalsanex.api.model.SeasonSummary.serializer().descriptor

      public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
          `value`: SeasonSummary) {
        com.zalsanex.api.model.SeasonSummary.serializer().serialize(encoder,
            `value`.`value`)
      }

      public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SeasonSummary =
          SeasonSummary(com.zalsanex.api.model.SeasonSummary.serializer().deserialize(decoder))

      private fun readResolve(): Any = SeasonSummary.Serializer
    }

    public companion object {
    }
  }

  /**
   * Same pass-through wrapping as EpisodeSummary, delegating to the ShowSummary model's
   * serializer.
   */
  @Serializable(with = ProductionSummary.ShowSummary.Serializer::class)
  public data class ShowSummary(
    public val `value`: com.zalsanex.api.model.ShowSummary,
  ) : ProductionSummary() {
    public object Serializer : kotlinx.serialization.KSerializer<ShowSummary>,
        java.io.Serializable {
      public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
          com.zalsanex.api.model.ShowSummary.serializer().descriptor

      public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
          `value`: ShowSummary) {
        com.zalsanex.api.model.ShowSummary.serializer().serialize(encoder,
            `value`.`value`)
      }

      public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ShowSummary =
          ShowSummary(com.zalsanex.api.model.ShowSummary.serializer().deserialize(decoder))

      private fun readResolve(): Any = ShowSummary.Serializer
    }

    public companion object {
    }
  }

  /**
   * Encoded as a bare JSON string rather than an object, through the Serializer below.
   */
  @Serializable(with = ProductionSummary.ReviewsHiddenReason.Serializer::class)
  public sealed class ReviewsHiddenReason : java.io.Serializable {

    /**
     * For the four known objects, name and value hold the same text; for Unknown, both hold the
     * received string.
     */
    public abstract val name: kotlin.String

    public abstract val `value`: kotlin.String

    public data object Embargoed : ReviewsHiddenReason() {
      public override val name: kotlin.String = "Embargoed"

      public override val `value`: kotlin.String = "Embargoed"
    }

    public data object NoReleaseDate : ReviewsHiddenReason() {
      public override val name: kotlin.String = "NoReleaseDate"

      public override val `value`: kotlin.String = "NoReleaseDate"
    }

    public data object Sensitive : ReviewsHiddenReason() {
      public override val name: kotlin.String = "Sensitive"

      public override val `value`: kotlin.String = "Sensitive"
    }

    public object Serializer : kotlinx.serialization.KSerializer<ReviewsHiddenReason>,
        java.io.Serializable {
      /**
       * Declares a primitive string kind, which matches serialize writing only the value text.
       */
      public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
          kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionSummary.ReviewsHiddenReasonSerializer",
          kotlinx.serialization.descriptors.PrimitiveKind.STRING)

      public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
          `value`: ReviewsHiddenReason) {
        encoder.encodeString(`value`.`value`)
      }

      /**
       * Never fails on an unrecognised string: decoding "Delayed" gives Unknown("Delayed"), and
       * encoding that writes "Delayed" back.
       */
      public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ReviewsHiddenReason {
        val decodedValue = decoder.decodeString()
        return valueOf(decodedValue)
      }

      private fun readResolve(): Any = ReviewsHiddenReason.Serializer
    }

    /**
     * Keeps a string that valueOf did not recognise, so the value survives a decode and re-encode
     * unchanged.
     */
    public data class Unknown(
      public override val `value`: kotlin.String,
    ) : ReviewsHiddenReason() {
      public override val name: kotlin.String = `value`

      /**
       * Overridden so that printing gives the raw string, the same as the encoded form.
       */
      override fun toString(): kotlin.String = `value`
    }

    public data object Unreleased : ReviewsHiddenReason() {
      public override val name: kotlin.String = "Unreleased"

      public override val `value`: kotlin.String = "Unreleased"
    }

    public companion object {
      /**
       * Lists only the four known objects; Unknown values never appear here, even after they have
       * been decoded.
       */
      public val entries: kotlin.collections.List<ReviewsHiddenReason> = listOf(Sensitive,
          Embargoed, Unreleased, NoReleaseDate)


      public
          /**
           * Matching is exact and case-sensitive, so "embargoed" gives Unknown("embargoed") rather
           * than Embargoed.
           */
          fun valueOf(`value`: kotlin.String): ReviewsHiddenReason =                                                                                                                                                 when(`value`) {
        "Embargoed" -> Embargoed
        "NoReleaseDate" -> NoReleaseDate
        "Sensitive" -> Sensitive
        "Unreleased" -> Unreleased
        else -> Unknown(`value`)
      }}

  }

  /**
   * Writes the chosen subtype's fields flat, next to a "type" tag, and reads them back by
   * dispatching on that tag.
   */
  public object Serializer : kotlinx.serialization.KSerializer<ProductionSummary>,
      java.io.Serializable {
    /**
     * The descriptor describes only the "type" tag; the subtype fields are handled through
     * JsonElement trees rather than through descriptor elements.
     */
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    public override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildSerialDescriptor("com.zalsanex.api.model.ProductionSummarySerializer",
        kotlinx.serialization.descriptors.PolymorphicKind.OPEN) {
          element("type", String.serializer().descriptor)
        }

    public override fun serialize(encoder: kotlinx.serialization.encoding.Encoder,
        `value`: ProductionSummary) {
      // Fails with IllegalArgumentException for non-JSON formats, because the tag is merged in at
      // the JsonElement level.
      require(encoder is kotlinx.serialization.json.JsonEncoder)
      // Each wrapper encodes to its inner model's JSON, which is then copied so the tag can be
      // added.
      val element = when(`value`) {
        is ShowSummary -> encoder.json.encodeToJsonElement(ShowSummary.serializer(), `value`)
        is SeasonSummary -> encoder.json.encodeToJsonElement(SeasonSummary.serializer(), `value`)
        is FilmSummary -> encoder.json.encodeToJsonElement(FilmSummary.serializer(), `value`)
        is EpisodeSummary -> encoder.json.encodeToJsonElement(EpisodeSummary.serializer(),
            `value`)
        is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionSummary`.")
      }
      // The merge needs an object; if an inner model encoded to a primitive or an array, this
      // throws IllegalStateException.
      check(element is JsonObject) {
        throw IllegalStateException("JsonElement is not a JsonObject")
      }
      // The subtype's fields are written flat, tagged with a "type" discriminator.
      encoder.encodeJsonElement(JsonObject(element.toMutableMap().apply {
        // put replaces any "type" key the inner model already wrote; for example, a FilmSummary
        // encodes as its inner fields plus "type":"FilmSummary".
        put("type", JsonPrimitive(when(`value`) {
          is EpisodeSummary -> "EpisodeSummary"
          is FilmSummary -> "FilmSummary"
          is SeasonSummary -> "SeasonSummary"
          is ShowSummary -> "ShowSummary"
          is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionSummary`.")
        }))
      }))
    }

    public override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder):
        ProductionSummary {
      require(decoder is kotlinx.serialization.json.JsonDecoder)
      // Input that is not a JSON object, such as an array or a string, is rejected here.
      val original = decoder.decodeJsonElement() as? JsonObject ?: throw
          IllegalStateException("JsonElement is not a JsonObject")
      // A missing "type" key throws IllegalArgumentException; only a present tag continues to
      // dispatch.
      val discriminator = original["type"]?.let {
        decoder.json.decodeFromJsonElement(String.serializer(), it)
      } ?: throw IllegalArgumentException("The discriminator for a child of `ProductionSummary` could not be found.")
      // The tag is removed from a copy before delegating, so the inner serializer never sees
      // "type", which a strict Json configuration would reject as an unknown key.
      val fragment = JsonObject(original.toMutableMap().apply {
        remove("type")
      })
      // The tag names are matched exactly; any other string, such as "filmsummary", gives Unknown
      // with that text instead of an error.
      return when(discriminator) {
        "FilmSummary" -> decoder.json.decodeFromJsonElement(FilmSummary.serializer(),
            fragment)
        "EpisodeSummary" -> decoder.json.decodeFromJsonElement(EpisodeSummary.serializer(),
            fragment)
        "ShowSummary" -> decoder.json.decodeFromJsonElement(ShowSummary.serializer(),
            fragment)
        "SeasonSummary" -> decoder.json.decodeFromJsonElement(SeasonSummary.serializer(),
            fragment)
        else -> Unknown(discriminator)
      }
    }

    private fun readResolve(): Any = ProductionSummary.Serializer
  }

  public companion object {
  }
}
