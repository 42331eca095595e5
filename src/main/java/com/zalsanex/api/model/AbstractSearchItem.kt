/*
 * Converts JSON search results that may be any of several model types, choosing the variant by a
 * "type" string field. On decode, the top-level Serializer reads the whole object, decodes "type"
 * as a SearchResultType and removes it, then passes the remaining fields to the matching wrapper's
 * serializer. Each wrapper delegates to its wrapped model's own serializer. Encoding runs the same
 * path in reverse, with "type" added back afterwards. Both directions work only with the JSON
 * format, and Unknown can be decoded but not encoded.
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

/**
 * The custom serializer is attached to the sealed class itself, so every property, list or call
 * typed as AbstractSearchItem goes through Serializer below rather than the plugin's default
 * polymorphic handling.
 */
@Serializable(with = AbstractSearchItem.Serializer::class)
sealed class AbstractSearchItem : java.io.Serializable {
    /**
     * Holds a discriminator that has no dedicated wrapper. When built by Serializer.deserialize,
     * type is never null, because a missing "type" key throws before this point.
     * Serializer.serialize refuses to encode this case.
     */
    @Serializable
    data class Unknown(val type: SearchResultType?) : AbstractSearchItem()
    /**
     * Each wrapper has the same simple name as the model it holds. Inside the sealed class the
     * simple name resolves to the nested wrapper, so the model has to be written with its fully
     * qualified name.
     */
    @Serializable(with = FilmSearchItem.Serializer::class)
    data class FilmSearchItem(val value: com.zalsanex.api.model.FilmSearchItem): AbstractSearchItem() {
        // Reads and writes the wrapped model directly, without an extra wrapper object
        object Serializer : KSerializer<FilmSearchItem>, java.io.Serializable {
            /**
             * Reusing the model's descriptor makes the wrapper indistinguishable from the bare
             * model in any schema built from descriptors.
             */
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.FilmSearchItem.serializer().descriptor
            /**
             * The wrapper is built around whatever the model serializer produces from the decoder,
             * so decoding failures come from that serializer unchanged.
             */
            override fun deserialize(decoder: Decoder): FilmSearchItem =
                FilmSearchItem(com.zalsanex.api.model.FilmSearchItem.serializer().deserialize(decoder))
            /**
             * Only the inner value is written. The wrapper object itself never appears in the
             * output.
             */
            override fun serialize(encoder: Encoder, value: FilmSearchItem) =
                com.zalsanex.api.model.FilmSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    /**
     * This wrapper follows the same delegate-to-the-model pattern as FilmSearchItem. Each
     * remaining wrapper does the same for its own model type.
     */
    @Serializable(with = MemberSearchItem.Serializer::class)
    data class MemberSearchItem(val value: com.zalsanex.api.model.MemberSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<MemberSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.MemberSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): MemberSearchItem =
                MemberSearchItem(com.zalsanex.api.model.MemberSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: MemberSearchItem) =
                com.zalsanex.api.model.MemberSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = ContributorSearchItem.Serializer::class)
    data class ContributorSearchItem(val value: com.zalsanex.api.model.ContributorSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<ContributorSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ContributorSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): ContributorSearchItem =
                ContributorSearchItem(com.zalsanex.api.model.ContributorSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: ContributorSearchItem) =
                com.zalsanex.api.model.ContributorSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = ListSearchItem.Serializer::class)
    data class ListSearchItem(val value: com.zalsanex.api.model.ListSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<ListSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ListSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): ListSearchItem =
                ListSearchItem(com.zalsanex.api.model.ListSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: ListSearchItem) =
                com.zalsanex.api.model.ListSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = ArticleSearchItem.Serializer::class)
    data class ArticleSearchItem(val value: com.zalsanex.api.model.ArticleSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<ArticleSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ArticleSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): ArticleSearchItem =
                ArticleSearchItem(com.zalsanex.api.model.ArticleSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: ArticleSearchItem) =
                com.zalsanex.api.model.ArticleSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    /**
     * Qualifying the serializer as AbstractSearchItem.PodcastSearchItem.Serializer names the same
     * nested object that the shorter form used above would name.
     */
    @Serializable(with = AbstractSearchItem.PodcastSearchItem.Serializer::class)
    data class PodcastSearchItem(val value: com.zalsanex.api.model.PodcastSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<PodcastSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.PodcastSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): PodcastSearchItem =
                PodcastSearchItem(com.zalsanex.api.model.PodcastSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: PodcastSearchItem) =
                com.zalsanex.api.model.PodcastSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = AbstractSearchItem.TagSearchItem.Serializer::class)
    data class TagSearchItem(val value: com.zalsanex.api.model.TagSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<TagSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.TagSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): TagSearchItem =
                TagSearchItem(com.zalsanex.api.model.TagSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: TagSearchItem) =
                com.zalsanex.api.model.TagSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = AbstractSearchItem.StorySearchItem.Serializer::class)
    data class StorySearchItem(val value: com.zalsanex.api.model.StorySearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<StorySearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.StorySearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): StorySearchItem =
                StorySearchItem(com.zalsanex.api.model.StorySearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: StorySearchItem) =
                com.zalsanex.api.model.StorySearchItem.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = AbstractSearchItem.ReviewSearchItem.Serializer::class)
    data class ReviewSearchItem(val value: com.zalsanex.api.model.ReviewSearchItem): AbstractSearchItem() {
        object Serializer : KSerializer<ReviewSearchItem>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ReviewSearchItem.serializer().descriptor
            override fun deserialize(decoder: Decoder): ReviewSearchItem =
                ReviewSearchItem(com.zalsanex.api.model.ReviewSearchItem.serializer().deserialize(decoder))
            override fun serialize(encoder: Encoder, value: ReviewSearchItem) =
                com.zalsanex.api.model.ReviewSearchItem.serializer().serialize(encoder, value.value)
        }
    }
    /**
     * Dispatches on the "type" field in both directions. It works on whole JsonElements rather
     * than on structured element-by-element encoding.
     */
    object Serializer : KSerializer<AbstractSearchItem>, java.io.Serializable {
        /**
         * The descriptor declares only the "type" element. The actual reading and writing bypass
         * it by going through JsonElement, so the variants' fields are not listed here.
         */
        @OptIn(InternalSerializationApi::class)
        override val descriptor = buildSerialDescriptor("com.zalsanex.api.model.AbstractSearchItemSerializer", PolymorphicKind.OPEN) {
            element("type", String.serializer().descriptor)
        }
        override fun deserialize(decoder: Decoder): AbstractSearchItem {
            // Non-JSON formats fail here with IllegalArgumentException, because both lookup and
            // dispatch need the parsed JSON tree.
            require(decoder is JsonDecoder)
            // Reading the entire element first lets "type" be found wherever it sits in the
            // object. An array, a primitive or null instead of an object throws
            // IllegalStateException.
            val jsonObject = decoder.decodeJsonElement() as? JsonObject ?: error("JsonElement is not a JsonObject")
            // "type" is decoded with the same Json instance, so its configuration applies to the
            // SearchResultType serializer. A missing key throws IllegalArgumentException, and a
            // value that serializer rejects fails inside it.
            val discriminator = jsonObject["type"]?.let { decoder.json.decodeFromJsonElement(SearchResultType.serializer(), it) } ?: throw IllegalArgumentException("The discriminator for a child of `AbstractSearchItem` could not be found.")
            // The variant is decoded from the remaining fields, without the discriminator
            val newObject = JsonObject(jsonObject.toMutableMap().apply {
                // With Json's default settings, an unexpected key is an error. Removing the
                // discriminator therefore keeps it from reaching the model serializer as an extra
                // field.
                remove("type")
            })
            // For example, {"type":"TagSearchItem", ...} takes the TagSearchItem branch and
            // decodes the rest of the object as a tag. Any SearchResultType value not listed falls
            // to the else branch and becomes Unknown instead of failing.
            return when (discriminator) {
                // Each name here resolves to the nested wrapper, so decoding goes through the
                // wrapper's Serializer, which then delegates to the model.
                SearchResultType.ArticleSearchItem -> decoder.json.decodeFromJsonElement(ArticleSearchItem.serializer(), newObject)
                SearchResultType.ContributorSearchItem -> decoder.json.decodeFromJsonElement(ContributorSearchItem.serializer(), newObject)
                SearchResultType.FilmSearchItem -> decoder.json.decodeFromJsonElement(FilmSearchItem.serializer(), newObject)
                SearchResultType.ListSearchItem -> decoder.json.decodeFromJsonElement(ListSearchItem.serializer(), newObject)
                SearchResultType.MemberSearchItem -> decoder.json.decodeFromJsonElement(MemberSearchItem.serializer(), newObject)
                SearchResultType.PodcastSearchItem -> decoder.json.decodeFromJsonElement(PodcastSearchItem.serializer(), newObject)
                SearchResultType.ReviewSearchItem -> decoder.json.decodeFromJsonElement(ReviewSearchItem.serializer(), newObject)
                SearchResultType.StorySearchItem -> decoder.json.decodeFromJsonElement(StorySearchItem.serializer(), newObject)
                SearchResultType.TagSearchItem -> decoder.json.decodeFromJsonElement(TagSearchItem.serializer(), newObject)
                else -> Unknown(discriminator)
            }
        }

        /**
         * Mirrors deserialize: it encodes the wrapped model as a JSON object, then adds the
         * discriminator to it.
         */
        override fun serialize(encoder: Encoder, value: AbstractSearchItem) {
            // As with decoding, only JsonEncoder can supply the Json instance and accept a
            // prebuilt element.
            require(encoder is JsonEncoder)
            // Each branch pairs the encoded fields with a literal discriminator string. A round
            // trip depends on each string decoding back to the same SearchResultType entry that
            // deserialize matches. Because Unknown throws SerializationException, a decoded result
            // containing it cannot be encoded again.
            val (jsonElement, typeDiscriminator) = when (value) {
                is ArticleSearchItem ->  encoder.json.encodeToJsonElement(ArticleSearchItem.serializer(), value)  to "ArticleSearchItem"
                is ContributorSearchItem ->  encoder.json.encodeToJsonElement(ContributorSearchItem.serializer(), value)  to "ContributorSearchItem"
                is FilmSearchItem ->  encoder.json.encodeToJsonElement(FilmSearchItem.serializer(), value)  to "FilmSearchItem"
                is ListSearchItem ->  encoder.json.encodeToJsonElement(ListSearchItem.serializer(), value)  to "ListSearchItem"
                is MemberSearchItem ->  encoder.json.encodeToJsonElement(MemberSearchItem.serializer(), value)  to "MemberSearchItem"
                is PodcastSearchItem ->  encoder.json.encodeToJsonElement(PodcastSearchItem.serializer(), value)  to "PodcastSearchItem"
                is ReviewSearchItem ->  encoder.json.encodeToJsonElement(ReviewSearchItem.serializer(), value)  to "ReviewSearchItem"
                is StorySearchItem ->  encoder.json.encodeToJsonElement(StorySearchItem.serializer(), value)  to "StorySearchItem"
                is TagSearchItem ->  encoder.json.encodeToJsonElement(TagSearchItem.serializer(), value)  to "TagSearchItem"
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `AbstractSearchItem`.")
            }
            // The wrapped model has to encode as a JSON object for the discriminator to be
            // attached. Any other element throws IllegalStateException.
            val jsonObject = jsonElement as? JsonObject ?: error("JsonElement is not a JsonObject")
            // The copy keeps the model's key order and puts "type" last, for example {"a":1}
            // becomes {"a":1,"type":"TagSearchItem"}. If the model output already had a "type"
            // key, put overwrites it with the discriminator.
            val resultJsonObject = JsonObject(jsonObject.toMutableMap().apply {
                put("type", JsonPrimitive(typeDiscriminator))
            })
            // The finished object is written as one element, so the encoder never sees the model's
            // fields without the discriminator.
            encoder.encodeJsonElement(resultJsonObject)
        }
    }
}
