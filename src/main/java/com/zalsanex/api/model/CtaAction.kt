/*
 * Reads and writes a call-to-action action as one JSON object whose "type" field picks the
 * variant. Decoding takes the whole object, reads "type", removes that key and passes the rest to
 * the matching wrapper, whose serializer hands it to the wrapped model's own serializer. Any other
 * "type" value becomes Unknown. Encoding runs the same path in reverse and adds "type" back. Both
 * directions work only with a JSON decoder or encoder.
 */
package com.zalsanex.api.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * CTA Action
 * Describes an action (a link or a modal) associated with a call to action.
 */
@Serializable(with = CtaAction.Serializer::class)
sealed class CtaAction : java.io.Serializable {
    /**
     * Keeps only the discriminator string and drops the rest of the object, so a decoded Unknown
     * cannot be written back: serialize throws for it.
     */
    @Serializable
    data class Unknown(@SerialName(value = "type") val type: String): CtaAction()

    /**
     * The wrapper lets the model act as a CtaAction subtype. Its serializer reads and writes only
     * the wrapped model's fields, and the "type" key is handled by the outer serializer.
     */
    @Serializable(with = OpenLinkAction.Serializer::class)
    data class OpenLinkAction(val value: com.zalsanex.api.model.OpenLinkAction): CtaAction() {
        // Delegates to the wrapped model's own serializer
        object Serializer : KSerializer<OpenLinkAction>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.OpenLinkAction.serializer().descriptor

            override fun deserialize(decoder: Decoder): OpenLinkAction =
                OpenLinkAction(com.zalsanex.api.model.OpenLinkAction.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: OpenLinkAction) {
                com.zalsanex.api.model.OpenLinkAction.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Same delegation as OpenLinkAction, but for the web modal model.
     */
    @Serializable(with = OpenWebModalAction.Serializer::class)
    data class OpenWebModalAction(val value: com.zalsanex.api.model.OpenWebModalAction): CtaAction() {
        // Delegates to the wrapped model's own serializer
        object Serializer : KSerializer<OpenWebModalAction>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.OpenWebModalAction.serializer().descriptor

            override fun deserialize(decoder: Decoder): OpenWebModalAction =
                OpenWebModalAction(com.zalsanex.api.model.OpenWebModalAction.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: OpenWebModalAction) {
                com.zalsanex.api.model.OpenWebModalAction.serializer().serialize(encoder, value.value)
            }
        }
    }

    object Serializer :
        KSerializer<CtaAction>,
        java.io.Serializable {
        /**
         * The descriptor declares only the "type" string element. The variant fields are not
         * described here because deserialize and serialize handle them as raw JSON.
         */
        @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
        override val descriptor: SerialDescriptor =
            buildSerialDescriptor(
                "com.zalsanex.api.model.CtaActionSerializer",
                PolymorphicKind.OPEN,
            ) {
                element(
                    elementName = "type",
                    descriptor = serialDescriptor<String>(),
                )
            }

        override fun deserialize(decoder: Decoder): CtaAction {
            // This throws IllegalArgumentException for formats other than JSON, because the logic
            // below needs the raw JsonObject.
            require(decoder is JsonDecoder)
            val jsonObject = decoder.decodeJsonElement() as? JsonObject ?: error("JsonElement is not a JsonObject")
            // "type" must be present and must decode as a string. A missing key throws before any
            // variant is tried.
            val discriminator = jsonObject["type"]?.let { decoder.json.decodeFromJsonElement<String>(it) }
                ?: throw IllegalArgumentException("The discriminator for a child of `CtaAction` could not be found.")

            // The variant serializer receives this copy without "type". If the Json instance
            // rejects unknown keys, a leftover "type" would fail unless the model declares that
            // field.
            val jsonObjectWithoutDiscriminator = JsonObject(jsonObject.toMutableMap().apply { remove("type") })

            // Matching is exact and case-sensitive. For example, {"type":"OpenLinkAction",...}
            // yields OpenLinkAction, while {"type":"openLinkAction"} yields
            // Unknown("openLinkAction").
            return when (discriminator) {
                "OpenLinkAction" ->
                    decoder.json.decodeFromJsonElement<OpenLinkAction>(jsonObjectWithoutDiscriminator)
                "OpenWebModalAction" ->
                    decoder.json.decodeFromJsonElement<OpenWebModalAction>(jsonObjectWithoutDiscriminator)
                else ->
                    CtaAction.Unknown(discriminator)
            }
        }

        override fun serialize(encoder: Encoder, value: CtaAction) {
            require(encoder is JsonEncoder)
            // The variant is encoded to a tree first so that the discriminator can be merged into
            // it before anything is written.
            val jsonElement: JsonElement = when (value) {
                is CtaAction.OpenWebModalAction -> encoder.json.encodeToJsonElement(OpenWebModalAction.serializer(), value)
                is CtaAction.OpenLinkAction -> encoder.json.encodeToJsonElement(OpenLinkAction.serializer(), value)
                is CtaAction.Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `CtaAction`.")
            }
            // If the variant does not encode to a JSON object, error throws IllegalStateException.
            val jsonObject = jsonElement as? JsonObject ?: error("JsonElement is not a JsonObject")
            // set replaces any "type" key the model produced, so the written discriminator always
            // matches the Kotlin subclass.
            val jsonObjectWithDiscriminator = JsonObject(
                jsonObject.toMutableMap().apply {
                    set("type", JsonPrimitive(
                        when (value) {
                            is CtaAction.OpenLinkAction -> "OpenLinkAction"
                            is CtaAction.OpenWebModalAction -> "OpenWebModalAction"
                            is CtaAction.Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `CtaAction`.")
                        }
                    ))
                }
            )
            // The merged object is written in a single call, which is why the encoder had to be a
            // JsonEncoder.
            encoder.encodeJsonElement(jsonObjectWithDiscriminator)
        }
    }
}
