/*
 * Converts a closed set of member-to-production relationship payloads to and from JSON, using a
 * "type" field to say which kind each object holds. Each kind is a thin wrapper around a model
 * class of the same simple name, and its nested Serializer simply hands work to that model's
 * generated serializer. The outer Serializer reads or writes the "type" field, strips it or adds
 * it, and then sends the rest of the object to the matching wrapper's serializer. Any tag that is
 * not recognised decodes to Unknown, but Unknown cannot be encoded back. Both directions only work
 * with the kotlinx Json format.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Sealed so that the when blocks in Serializer cover every case without an else branch. Adding a
 * subtype means adding it to both when blocks in serialize and one branch in deserialize.
 */
@Serializable(with = MemberProductionRelationship.Serializer::class)
sealed class MemberProductionRelationship : java.io.Serializable {

    /**
     * Holds only the unrecognised tag. Every other field in the incoming object is dropped, so
     * decoding and then re-encoding an Unknown is not possible.
     */
    @Serializable
    data class Unknown(@SerialName("type") val type: String) : MemberProductionRelationship()

    /**
     * The fully qualified type names the model class. Inside this sealed class, the bare name
     * refers to this wrapper instead.
     */
    @Serializable(with = MemberFilmRelationship.Serializer::class)
    data class MemberFilmRelationship(
        val value: com.zalsanex.api.model.MemberFilmRelationship
    ) : MemberProductionRelationship() {
        /**
         * The descriptor, decoding and encoding all come from the wrapped model's serializer, so
         * the JSON shape is exactly the model's shape with no extra nesting level.
         */
        object Serializer : KSerializer<MemberFilmRelationship>,
            java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.MemberFilmRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): MemberFilmRelationship =
                MemberFilmRelationship(com.zalsanex.api.model.MemberFilmRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: MemberFilmRelationship) =
                com.zalsanex.api.model.MemberFilmRelationship.serializer().serialize(encoder, value.value)

            /**
             * Returns the existing object after Java deserialization, so the serializer stays a
             * single instance.
             */
            private fun readResolve(): Any = Serializer
        }
    }

    /**
     * Same wrapper pattern as MemberFilmRelationship, applied to the show model.
     */
    @Serializable(with = MemberShowRelationship.Serializer::class)
    data class MemberShowRelationship(
        val value: com.zalsanex.api.model.MemberShowRelationship
    ) : MemberProductionRelationship() {
        object Serializer : KSerializer<MemberShowRelationship>,
            java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.MemberShowRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): MemberShowRelationship =
                MemberShowRelationship(com.zalsanex.api.model.MemberShowRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: MemberShowRelationship) =
                com.zalsanex.api.model.MemberShowRelationship.serializer().serialize(encoder, value.value)

            private fun readResolve(): Any = Serializer
        }
    }

    /**
     * Same wrapper pattern, applied to the season model.
     */
    @Serializable(with = MemberSeasonRelationship.Serializer::class)
    data class MemberSeasonRelationship(
        val value: com.zalsanex.api.model.MemberSeasonRelationship
    ) : MemberProductionRelationship() {
        object Serializer : KSerializer<MemberSeasonRelationship>,
            java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.MemberSeasonRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): MemberSeasonRelationship =
                MemberSeasonRelationship(com.zalsanex.api.model.MemberSeasonRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: MemberSeasonRelationship) =
                com.zalsanex.api.model.MemberSeasonRelationship.serializer().serialize(encoder, value.value)

            private fun readResolve(): Any = Serializer
        }
    }

    /**
     * Same wrapper pattern, applied to the episode model.
     */
    @Serializable(with = MemberEpisodeRelationship.Serializer::class)
    data class MemberEpisodeRelationship(
        val value: com.zalsanex.api.model.MemberEpisodeRelationship
    ) : MemberProductionRelationship() {
        object Serializer : KSerializer<MemberEpisodeRelationship>,
            java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.MemberEpisodeRelationship.serializer().descriptor

            override fun deserialize(decoder: Decoder): MemberEpisodeRelationship =
                MemberEpisodeRelationship(com.zalsanex.api.model.MemberEpisodeRelationship.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: MemberEpisodeRelationship) =
                com.zalsanex.api.model.MemberEpisodeRelationship.serializer().serialize(encoder, value.value)

            private fun readResolve(): Any = Serializer
        }
    }

    // Picks the subtype from the "type" discriminator field of the JSON object.
    object Serializer :
        KSerializer<MemberProductionRelationship>, java.io.Serializable {

        /**
         * Declares only the "type" element, because the real fields depend on which subtype is
         * chosen at runtime.
         */
        @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
        override val descriptor: SerialDescriptor = buildSerialDescriptor(
            serialName = "com.zalsanex.api.model.MemberProductionRelationshipSerializer",
            kind = PolymorphicKind.OPEN
        ) { element<String>("type") }

        override fun deserialize(decoder: Decoder): MemberProductionRelationship {
            // Any non-Json decoder fails here with an IllegalArgumentException, since the dispatch
            // below needs the whole object as a JsonElement.
            require(decoder is JsonDecoder)
            // A JSON array or primitive at this position is rejected before any tag lookup takes
            // place.
            val json = decoder.decodeJsonElement() as? JsonObject
                ?: error("JsonElement is not a JsonObject")
            // The tag is decoded as a String, so it must be a JSON string. A missing key raises an
            // IllegalArgumentException, while a JSON null value fails inside string decoding.
            val type = json["type"]?.let { decoder.json.decodeFromJsonElement<String>(it) }
                ?: throw IllegalArgumentException(
                    "The discriminator for a child of `MemberProductionRelationship` could not be found."
                )
            // The copy without "type" means each wrapped model receives only its own fields. For
            // example, {"type":"MemberShowRelationship","a":1} is passed on as {"a":1}.
            val mapToSerialize = json.toMutableMap()
            mapToSerialize.remove("type")
            val jsonObjectToSerialize = JsonObject(mapToSerialize)

            // Tags are compared exactly and are case-sensitive. For example,
            // "memberShowRelationship" or "Podcast" both fall through to Unknown rather than
            // causing an error.
            return when (type) {
                "MemberFilmRelationship" ->
                    decoder.json.decodeFromJsonElement<MemberProductionRelationship.MemberFilmRelationship>(
                        jsonObjectToSerialize
                    )

                "MemberShowRelationship" ->
                    decoder.json.decodeFromJsonElement<MemberProductionRelationship.MemberShowRelationship>(
                        jsonObjectToSerialize
                    )

                "MemberSeasonRelationship" ->
                    decoder.json.decodeFromJsonElement<MemberProductionRelationship.MemberSeasonRelationship>(
                        jsonObjectToSerialize
                    )

                "MemberEpisodeRelationship" ->
                    decoder.json.decodeFromJsonElement<MemberProductionRelationship.MemberEpisodeRelationship>(
                        jsonObjectToSerialize
                    )

                else -> MemberProductionRelationship.Unknown(type)
            }
        }

        /**
         * This is the mirror of deserialize. It encodes the subtype's own fields and then adds
         * "type". Any non-Json encoder fails the require check.
         */
        override fun serialize(encoder: Encoder, value: MemberProductionRelationship) {
            require(encoder is JsonEncoder)

            // Encoding goes through each wrapper's serializer, so the wrapped model's fields
            // appear at the top level. If the model encodes to anything other than a JSON object,
            // an error is raised here.
            val jsonObject = encoder.json.let { json ->
                when (value) {
                    is MemberProductionRelationship.MemberFilmRelationship ->
                        json.encodeToJsonElement<MemberProductionRelationship.MemberFilmRelationship>(value)

                    is MemberProductionRelationship.MemberShowRelationship ->
                        json.encodeToJsonElement<MemberProductionRelationship.MemberShowRelationship>(value)

                    is MemberProductionRelationship.MemberSeasonRelationship ->
                        json.encodeToJsonElement<MemberProductionRelationship.MemberSeasonRelationship>(value)

                    is MemberProductionRelationship.MemberEpisodeRelationship ->
                        json.encodeToJsonElement<MemberProductionRelationship.MemberEpisodeRelationship>(value)

                    is MemberProductionRelationship.Unknown ->
                        throw SerializationException(
                            "Cannot encode an unknown one-of value of `MemberProductionRelationship`."
                        )
                }
            } as? JsonObject ?: error("JsonElement is not a JsonObject")

            val mapToSerialize = jsonObject.toMutableMap()
            // These strings must stay identical to the tags matched in deserialize, or the output
            // will not round-trip.
            val type = when (value) {
                is MemberProductionRelationship.MemberFilmRelationship -> "MemberFilmRelationship"
                is MemberProductionRelationship.MemberShowRelationship -> "MemberShowRelationship"
                is MemberProductionRelationship.MemberSeasonRelationship -> "MemberSeasonRelationship"
                is MemberProductionRelationship.MemberEpisodeRelationship -> "MemberEpisodeRelationship"
                is MemberProductionRelationship.Unknown ->
                    throw SerializationException(
                        "Cannot encode an unknown one-of value of `MemberProductionRelationship`."
                    )
            }
            // The tag is set after copying the fields, so it overwrites any "type" key that the
            // wrapped model emitted itself.
            mapToSerialize["type"] = JsonPrimitive(type)
            val jsonObjectToSerialize = JsonObject(mapToSerialize)

            encoder.encodeJsonElement(jsonObjectToSerialize)
        }

        /**
         * Keeps this object a single instance across Java serialization, just like the nested
         * serializers.
         */
        private fun readResolve(): Any = Serializer
    }

}
