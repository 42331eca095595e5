/*
 * Maps a JSON object carrying a "type" string to one of four wrapper cases, each holding a model
 * object of the same name, or to Unknown. On decode, the outer Serializer reads "type", strips it,
 * and hands the rest of the object to the chosen wrapper's serializer. That wrapper serializer
 * then delegates to the wrapped model's own serializer. Encoding runs the same path in reverse and
 * adds "type" back into the resulting object. Both directions work only with a JSON decoder or
 * encoder.
 */
package com.zalsanex.api.model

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

/**
 * A ProductionRelationship is a FilmRelationship, ShowRelationship,
 * SeasonRelationship or EpisodeRelationship, told apart by a "type" field.
 */
@Serializable(with = ProductionRelationship.Serializer::class)
sealed class ProductionRelationship : java.io.Serializable {
    /**
     * Each wrapper case has a serializer that delegates to the wrapped model's generated
     * serializer, so the wrapper adds no JSON structure of its own: it encodes exactly as the
     * inner object does.
     */
    @Serializable(with = FilmRelationship.Serializer::class)
    data class FilmRelationship(val value: com.zalsanex.api.model.FilmRelationship) : ProductionRelationship() {
        object Serializer : KSerializer<FilmRelationship>, java.io.Serializable {
            /**
             * Reusing the inner descriptor keeps the wrapper indistinguishable from the inner
             * model to the format.
             */
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.FilmRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): FilmRelationship =
                FilmRelationship(com.zalsanex.api.model.FilmRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: FilmRelationship) =
                com.zalsanex.api.model.FilmRelationship.serializer().serialize(encoder, value.value)
        }
    }

    /**
     * Same delegation pattern as FilmRelationship, for a wrapped ShowRelationship.
     */
    @Serializable(with = ShowRelationship.Serializer::class)
    data class ShowRelationship(val value: com.zalsanex.api.model.ShowRelationship) : ProductionRelationship() {
        object Serializer : KSerializer<ShowRelationship>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ShowRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): ShowRelationship =
                ShowRelationship(com.zalsanex.api.model.ShowRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: ShowRelationship) =
                com.zalsanex.api.model.ShowRelationship.serializer().serialize(encoder, value.value)
        }
    }

    /**
     * Same delegation pattern as FilmRelationship, for a wrapped SeasonRelationship.
     */
    @Serializable(with = SeasonRelationship.Serializer::class)
    data class SeasonRelationship(val value: com.zalsanex.api.model.SeasonRelationship) : ProductionRelationship() {
        object Serializer : KSerializer<SeasonRelationship>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.SeasonRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): SeasonRelationship =
                SeasonRelationship(com.zalsanex.api.model.SeasonRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: SeasonRelationship) =
                com.zalsanex.api.model.SeasonRelationship.serializer().serialize(encoder, value.value)
        }
    }

    /**
     * Same delegation pattern as FilmRelationship, for a wrapped EpisodeRelationship.
     */
    @Serializable(with = EpisodeRelationship.Serializer::class)
    data class EpisodeRelationship(val value: com.zalsanex.api.model.EpisodeRelationship) : ProductionRelationship() {
        object Serializer : KSerializer<EpisodeRelationship>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.EpisodeRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): EpisodeRelationship =
                EpisodeRelationship(com.zalsanex.api.model.EpisodeRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: EpisodeRelationship) =
                com.zalsanex.api.model.EpisodeRelationship.serializer().serialize(encoder, value.value)
        }
    }

    /**
     * Resolves the case by reading the "type" field itself, not through a class discriminator
     * configured on the Json instance.
     */
    object Serializer : KSerializer<ProductionRelationship>, java.io.Serializable {
        @OptIn(kotlinx.serialization.InternalSerializationApi::class)
        override val descriptor = buildSerialDescriptor("com.zalsanex.api.model.ProductionRelationshipSerializer", PolymorphicKind.OPEN) {
            element("type", String.serializer().descriptor)
        }

        override fun deserialize(decoder: Decoder): ProductionRelationship {
            // Any non-JSON decoder fails here with IllegalArgumentException, since the whole
            // approach depends on reading a JsonElement tree.
            require(decoder is JsonDecoder)
            // A JSON array, primitive or null at this position throws IllegalStateException
            // instead of decoding.
            val json = decoder.decodeJsonElement() as? JsonObject ?: error("JsonElement is not a JsonObject")
            // The "type" key is removed before delegating, so the inner model never sees it. For
            // example, {"type":"SeasonRelationship","x":1} decodes {"x":1} as SeasonRelationship.
            // A "type" value outside the four names yields Unknown(type) rather than failing,
            // while a missing "type" throws IllegalArgumentException.
            return when (val type = json["type"]?.let { decoder.json.decodeFromJsonElement(String.serializer(), it) }) {
                "FilmRelationship" -> decoder.json.decodeFromJsonElement(FilmRelationship.serializer(), JsonObject(json - "type"))
                "ShowRelationship" -> decoder.json.decodeFromJsonElement(ShowRelationship.serializer(), JsonObject(json - "type"))
                "SeasonRelationship" -> decoder.json.decodeFromJsonElement(SeasonRelationship.serializer(), JsonObject(json - "type"))
                "EpisodeRelationship" -> decoder.json.decodeFromJsonElement(EpisodeRelationship.serializer(), JsonObject(json - "type"))
                else -> Unknown(requireNotNull(type) { "The discriminator for a child of `ProductionRelationship` could not be found." })
            }
        }

        /**
         * Unknown cannot be written, since the original fields were discarded when it was decoded;
         * encoding it throws SerializationException.
         */
        override fun serialize(encoder: Encoder, value: ProductionRelationship) {
            require(encoder is JsonEncoder)
            // Each case encodes through its wrapper serializer, producing the inner model's JSON,
            // which must be an object so that "type" can be added to it.
            val json = when(value) {
                is FilmRelationship -> encoder.json.encodeToJsonElement(FilmRelationship.serializer(), value)
                is ShowRelationship -> encoder.json.encodeToJsonElement(ShowRelationship.serializer(), value)
                is SeasonRelationship -> encoder.json.encodeToJsonElement(SeasonRelationship.serializer(), value)
                is EpisodeRelationship -> encoder.json.encodeToJsonElement(EpisodeRelationship.serializer(), value)
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionRelationship`.")
            } as? JsonObject ?: error("JsonElement is not a JsonObject")
            // "type" is inserted into a mutable copy. If the inner JSON already had a "type" key,
            // put overwrites it. For example, a ShowRelationship whose inner JSON is {"x":1}
            // becomes {"x":1,"type":"ShowRelationship"}.
            val modifiedJson = JsonObject(json.toMutableMap().apply {
                put(
                    "type", JsonPrimitive(
                        when(value) {
                            is FilmRelationship -> "FilmRelationship"
                            is ShowRelationship -> "ShowRelationship"
                            is SeasonRelationship -> "SeasonRelationship"
                            is EpisodeRelationship -> "EpisodeRelationship"
                            is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `ProductionRelationship`.")
                        }
                    )
                )
            })
            // The finished tree is emitted in one call, so the output matches the shape that
            // deserialize expects to read back.
            encoder.encodeJsonElement(modifiedJson)
        }
    }

    /**
     * Only the discriminator string is kept, so decoding an unrecognised type and then encoding it
     * is not a round trip.
     */
    @Serializable data class Unknown(val type: String): ProductionRelationship()
}
