/*
 * Maps JSON call-to-action objects, tagged by a "type" field, onto the CtaComponent sealed
 * hierarchy and back. Decoding reads the whole JSON object, takes the "type" string, strips it,
 * and hands the rest to the matching subtype's serializer. Any other tag becomes Unknown, which
 * holds just that tag. Encoding reverses this for CtaImageBanner by serializing the wrapped model
 * and adding the tag. Both directions work only with kotlinx JSON, and an Unknown value can be
 * decoded but never encoded.
 */
package com.zalsanex.api.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = CtaComponent.Serializer::class)
sealed class CtaComponent: java.io.Serializable {
  /**
   * Keeps only the tag, so the other fields of an unrecognised object are dropped during decoding.
   */
  @Serializable data class Unknown(val type: String): CtaComponent()

  @Serializable(with = CtaImageBanner.Serializer::class)
  data class CtaImageBanner(val value: com.zalsanex.api.model.CtaImageBanner): CtaComponent() {
    /**
     * Delegates to the model class's serializer, so the wrapper reads and writes the model's
     * fields directly, with no extra nesting under "value".
     */
    object Serializer: KSerializer<CtaImageBanner>, java.io.Serializable {
      override val descriptor: SerialDescriptor = com.zalsanex.api.model.CtaImageBanner.serializer().descriptor

      override fun deserialize(decoder: Decoder): CtaImageBanner =
          CtaImageBanner(com.zalsanex.api.model.CtaImageBanner.serializer().deserialize(decoder))

      override fun serialize(encoder: Encoder, value: CtaImageBanner) {
        com.zalsanex.api.model.CtaImageBanner.serializer().serialize(encoder, value.value)
      }
    }
  }

  object Serializer: KSerializer<CtaComponent>, java.io.Serializable {
    /**
     * The descriptor declares only the "type" element, so subtype fields are not described here.
     */
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor(
            "com.zalsanex.api.model.CtaComponentSerializer", PolymorphicKind.OPEN) {
      element("type", String.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): CtaComponent {
      require(decoder is JsonDecoder)
      val element = decoder.decodeJsonElement() as? JsonObject
              ?: error("JsonElement is not a JsonObject")
      val discriminator = element["type"]?.let { decoder.json.decodeFromJsonElement(String.serializer(), it) }
              ?: throw IllegalArgumentException("The discriminator for a child of `CtaComponent` could not be found.")
      // For {"type":"CtaImageBanner","altText":"x",...} the tag is removed and only the banner
      // fields are left, so a subtype serializer that rejects unknown keys does not fail on it.
      val content = JsonObject(element.toMutableMap().also { it.remove("type") })

      // Unrecognised discriminators decode to Unknown instead of failing
      return when (discriminator) {
        "CtaImageBanner" -> decoder.json.decodeFromJsonElement(CtaImageBanner.serializer(), content)
        else -> Unknown(discriminator)
      }
    }

    override fun serialize(encoder: Encoder, value: CtaComponent) {
      require(encoder is JsonEncoder)
      when (value) {
        is CtaImageBanner -> {
          val element = encoder.json.encodeToJsonElement(CtaImageBanner.serializer(), value) as? JsonObject
                  ?: error("JsonElement is not a JsonObject")
          // The tag is added after the banner fields, and decoding removes it again.
          val extended = JsonObject(element.toMutableMap().also { it["type"] = JsonPrimitive("CtaImageBanner") })
          encoder.encodeJsonElement(extended)
        }
        is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `CtaComponent`.")
      }
    }
  }
}
