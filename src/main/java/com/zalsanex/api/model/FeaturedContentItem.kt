/*
 * Reads and writes a JSON one-of whose variant is picked by a "type" field. Decoding reads the
 * whole object as a JsonObject and decodes "type" as a FeaturedContentType. It then removes that
 * key and passes the rest to the matching wrapper's serializer, which delegates to the wrapped
 * model's own serializer. Encoding runs the other way: the wrapper encodes its model, then "type"
 * is put into the result. Discriminators with no case decode to Unknown, which cannot be encoded
 * again, and both directions need the Json format because they work on JSON trees.
 */
package com.zalsanex.api.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = FeaturedContentItem.Serializer::class)
sealed class FeaturedContentItem : java.io.Serializable {
    /**
     * Wraps the model FeaturedLink so it can stand as one case of the sealed type.
     */
    @Serializable(with = FeaturedLink.Serializer::class)
    data class FeaturedLink(val value: com.zalsanex.api.model.FeaturedLink) : FeaturedContentItem() {

        // Helper class for delegating serialization of child elements.
        object Serializer : KSerializer<FeaturedContentItem.FeaturedLink>, java.io.Serializable {
            /**
             * Reusing the model's descriptor makes the wrapper encode exactly like the bare model,
             * with no extra level of nesting.
             */
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.FeaturedLink.serializer().descriptor

            override fun deserialize(decoder: Decoder): FeaturedContentItem.FeaturedLink {
                return FeaturedContentItem.FeaturedLink(com.zalsanex.api.model.FeaturedLink.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, value: FeaturedContentItem.FeaturedLink) {
                com.zalsanex.api.model.FeaturedLink.serializer().serialize(encoder, value.value)
            }
        }
    }

    @Serializable(with = FeaturedTrailer.Serializer::class)
    data class FeaturedTrailer(val value: com.zalsanex.api.model.FeaturedTrailer) : FeaturedContentItem() {

        // Helper class for delegating serialization of child elements.
        object Serializer : KSerializer<FeaturedContentItem.FeaturedTrailer>, java.io.Serializable {
            /**
             * Same pass-through as for FeaturedLink: the wrapper adds no JSON fields of its own.
             */
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.FeaturedTrailer.serializer().descriptor

            override fun deserialize(decoder: Decoder): FeaturedContentItem.FeaturedTrailer {
                return FeaturedContentItem.FeaturedTrailer(com.zalsanex.api.model.FeaturedTrailer.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, value: FeaturedContentItem.FeaturedTrailer) {
                com.zalsanex.api.model.FeaturedTrailer.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Keeps only the discriminator; every other field of the decoded object is dropped.
     */
    @Serializable
    data class Unknown(val type: FeaturedContentType) : FeaturedContentItem()

    // Custom serializer that determines how to (de)serialize FeaturedContentItem subclasses.
    object Serializer : KSerializer<FeaturedContentItem>, java.io.Serializable {
        @OptIn(InternalSerializationApi::class)
        override val descriptor: SerialDescriptor = buildSerialDescriptor("com.zalsanex.api.model.FeaturedContentItemSerializer", PolymorphicKind.OPEN) {
            // Only "type" is declared here, since the other fields depend on which case is chosen
            // at runtime.
            element<String>("type")
        }

        override fun deserialize(decoder: Decoder): FeaturedContentItem {
            // A non-JSON decoder fails here with IllegalArgumentException, because the
            // discriminator has to be read from a JSON tree before a serializer is chosen.
            require(decoder is JsonDecoder)
            // An array or a primitive at this position throws IllegalStateException.
            val element = decoder.decodeJsonElement() as? JsonObject ?: error("JsonElement is not a JsonObject")
            val typeDiscriminatorJsonElement = element["type"]
            val typeDiscriminator = typeDiscriminatorJsonElement?.let {
                decoder.json.decodeFromJsonElement(FeaturedContentType.serializer(), it)
            }
            val typeDiscriminatorError = "The discriminator for a child of `FeaturedContentItem` could not be found."
            // A missing "type" key leaves the discriminator null, which throws
            // IllegalArgumentException with the message above.
            require(typeDiscriminator != null) { typeDiscriminatorError }
            // The child is decoded without the type discriminator.
            val modifiedJsonElement = JsonObject(element.toMutableMap()
                .apply { remove("type") })
            // For example, {"type":"FeaturedTrailer", ...} loses its "type" key, and the remaining
            // fields are decoded as the model FeaturedTrailer and then wrapped.
            return when (typeDiscriminator) {
                FeaturedContentType.FeaturedLink -> decoder.json.decodeFromJsonElement(FeaturedLink.serializer(), modifiedJsonElement)
                FeaturedContentType.FeaturedTrailer -> decoder.json.decodeFromJsonElement(FeaturedTrailer.serializer(), modifiedJsonElement)
                else -> Unknown(typeDiscriminator)
            }
        }

        override fun serialize(encoder: Encoder, value: FeaturedContentItem) {
            // A non-JSON encoder is rejected, because the output object has to be edited as a
            // tree.
            require(encoder is JsonEncoder)
            // Each wrapper encodes only its model's fields, and a result that is not a JSON object
            // throws IllegalStateException.
            val element = when (value) {
                is FeaturedLink -> encoder.json.encodeToJsonElement(FeaturedLink.serializer(), value)
                is FeaturedTrailer -> encoder.json.encodeToJsonElement(FeaturedTrailer.serializer(), value)
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `FeaturedContentItem`.")
            } as? JsonObject ?: error("JsonElement is not a JsonObject")

            // The encoded child has no type discriminator, so it is added here.
            val modifiedJsonElement = JsonObject(element.toMutableMap()
                .apply { put("type", JsonPrimitive(when (value) {
                    is FeaturedLink -> "FeaturedLink"
                    is FeaturedTrailer -> "FeaturedTrailer"
                    is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `FeaturedContentItem`.")
                }))
            })
            // The merged object is written as one tree, and any "type" the child produced has been
            // replaced by the case name, FeaturedLink or FeaturedTrailer.
            encoder.encodeJsonElement(modifiedJsonElement)
        }
    }
}
