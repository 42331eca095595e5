/*
 * Models a comment that is one of three concrete comment models, carried in JSON as one flat
 * object whose "type" field names the variant. Each variant wraps its concrete model and hands
 * reading and writing to that model's own serializer, so the wrapper adds no nesting. The outer
 * Serializer reads "type", strips it and decodes the rest as the matching variant. When encoding,
 * it writes the variant and then adds "type" back. A known CommentType outside the three decodes
 * to Unknown, which cannot be encoded again.
 */
package com.zalsanex.api.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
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

@Serializable(with = AbstractComment.Serializer::class)
sealed class AbstractComment : java.io.Serializable {
    @Serializable(with = ListComment.Serializer::class) data class ListComment(val value: com.zalsanex.api.model.ListComment) : AbstractComment() {
        object Serializer : KSerializer<ListComment>, java.io.Serializable {
            /**
             * Reusing the inner model's descriptor keeps this wrapper invisible in the JSON shape,
             * and the other two variants follow the same pattern.
             */
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ListComment.serializer().descriptor

            override fun deserialize(decoder: Decoder): ListComment =
                ListComment(com.zalsanex.api.model.ListComment.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: ListComment) =
                com.zalsanex.api.model.ListComment.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = ReviewComment.Serializer::class) data class ReviewComment(val value: com.zalsanex.api.model.ReviewComment) : AbstractComment() {
        object Serializer : KSerializer<ReviewComment>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.ReviewComment.serializer().descriptor

            override fun deserialize(decoder: Decoder): ReviewComment =
                ReviewComment(com.zalsanex.api.model.ReviewComment.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: ReviewComment) =
                com.zalsanex.api.model.ReviewComment.serializer().serialize(encoder, value.value)
        }
    }
    @Serializable(with = StoryComment.Serializer::class) data class StoryComment(val value: com.zalsanex.api.model.StoryComment) : AbstractComment() {
        object Serializer : KSerializer<StoryComment>, java.io.Serializable {
            override val descriptor: SerialDescriptor = com.zalsanex.api.model.StoryComment.serializer().descriptor

            override fun deserialize(decoder: Decoder): StoryComment =
                StoryComment(com.zalsanex.api.model.StoryComment.serializer().deserialize(decoder))

            override fun serialize(encoder: Encoder, value: StoryComment) =
                com.zalsanex.api.model.StoryComment.serializer().serialize(encoder, value.value)
        }
    }
    /**
     * Only the discriminator survives here, and every other field of the incoming object is
     * dropped.
     */
    @Serializable data class Unknown(@SerialName("type") val type: CommentType?) : AbstractComment()

    object Serializer : KSerializer<AbstractComment>, java.io.Serializable {
        /**
         * An open polymorphic kind with a single "type" element describes only the discriminator,
         * not any variant's fields.
         */
        @OptIn(InternalSerializationApi::class)
        override val descriptor: SerialDescriptor = buildSerialDescriptor(
            "com.zalsanex.api.model.AbstractCommentSerializer",
            PolymorphicKind.OPEN
        ) {
            element("type", String.serializer().descriptor)
        }

        override fun deserialize(decoder: Decoder): AbstractComment {
            // Decoding goes through the JSON tree API, so any non-JSON format fails here with
            // IllegalArgumentException.
            require(decoder is JsonDecoder)
            val input: JsonDecoder = decoder
            val tree = input.decodeJsonElement() as? JsonObject ?: error("JsonElement is not a JsonObject")
            // A missing "type" key raises IllegalArgumentException, and any error from decoding a
            // present value as CommentType propagates unchanged.
            val discriminator = tree["type"]?.let {
                input.json.decodeFromJsonElement(CommentType.serializer(), it)
            } ?: throw IllegalArgumentException("The discriminator for a child of `AbstractComment` could not be found.")

            // The discriminator is stripped before handing the object to the concrete serializer
            val model = JsonObject(tree
                .toMutableMap()
                .also { it.remove("type") }
            )

            // For example, {"type":"StoryComment","id":5} yields StoryComment wrapping the model
            // decoded from {"id":5}, while any other CommentType value gives Unknown carrying that
            // value.
            return when (discriminator) {
                CommentType.ListComment -> input.json.decodeFromJsonElement(ListComment.serializer(), model)
                CommentType.ReviewComment -> input.json.decodeFromJsonElement(ReviewComment.serializer(), model)
                CommentType.StoryComment -> input.json.decodeFromJsonElement(StoryComment.serializer(), model)
                else -> Unknown(discriminator)
            }
        }

        override fun serialize(encoder: Encoder, value: AbstractComment) {
            require(encoder is JsonEncoder)
            val output: JsonEncoder = encoder
            // Encoding through the wrapper serializer produces the inner model's own JSON, which
            // must be an object for the tag to be added below.
            val tree = when (value) {
                is ListComment -> output.json.encodeToJsonElement(ListComment.serializer(), value)
                is ReviewComment -> output.json.encodeToJsonElement(ReviewComment.serializer(), value)
                is StoryComment -> output.json.encodeToJsonElement(StoryComment.serializer(), value)
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `AbstractComment`.")
            }

            check(tree is JsonObject) { "JsonElement is not a JsonObject" }

            // deserialize reads these literal names back as CommentType, so they must match that
            // type's serial names for a round trip to land on the same variant.
            val typeName = when (value) {
                is ListComment -> "ListComment"
                is ReviewComment -> "ReviewComment"
                is StoryComment -> "StoryComment"
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `AbstractComment`.")
            }

            // The tag is set after copying, so it overwrites any "type" key the inner model wrote;
            // {"id":1} becomes {"id":1,"type":"ListComment"}.
            val taggedTree = JsonObject(tree
                .toMutableMap()
                .also { it["type"] = JsonPrimitive(typeName) }
            )

            // The tagged object is written as a raw JSON element rather than through the
            // descriptor declared above.
            output.encodeJsonElement(taggedTree)
        }
    }
}
