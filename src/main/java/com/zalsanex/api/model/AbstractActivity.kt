/*
 * Models an activity as a closed set of wrapper cases plus an Unknown case. Each wrapper holds one
 * model object of the same simple name from this package, and Unknown covers discriminators that
 * no branch handles. The outer Serializer, attached to the sealed class, reads a whole JSON
 * object, decodes its "type" field as an ActivityType, strips that field and hands the rest to the
 * chosen case's serializer. Writing runs the other way and adds "type" back. Each case's own
 * Serializer passes straight through to the wrapped model's serializer, so the wrapper adds no
 * nesting. Both directions work only with the JSON format, because they require JsonDecoder and
 * JsonEncoder.
 */
package com.zalsanex.api.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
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
 * The class is sealed, so the two when expressions in Serializer.serialize must list every
 * subclass, and adding a case without a branch there stops compilation. The when in deserialize
 * has an else, so it would not flag a missing case. The annotation sends every use of this type in
 * a serializable property through the discriminator-aware Serializer below.
 */
@Serializable(with = AbstractActivity.Serializer::class)
public sealed class AbstractActivity : java.io.Serializable {

    /**
     * Wraps the model CombinedIncomingActivity. The inner type is written fully qualified because
     * inside this nested class the simple name would resolve to the wrapper itself. The outer
     * Serializer picks this case when "type" decodes to ActivityType.CombinedIncomingActivity.
     */
    @Serializable(with = CombinedIncomingActivity.Serializer::class)
    public data class CombinedIncomingActivity(
        public val `value`: com.zalsanex.api.model.CombinedIncomingActivity,
    ) : AbstractActivity() {
        /**
         * Handles the wrapper only, with no discriminator. The outer Serializer calls it after
         * removing "type" when reading, and before adding "type" when writing.
         */
        public object Serializer : KSerializer<CombinedIncomingActivity>, java.io.Serializable {
            /**
             * Reusing the inner model's descriptor makes the wrapper look exactly like the model
             * in the serial structure.
             */
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.CombinedIncomingActivity.serializer().descriptor

            /**
             * Lets the model's serializer read the whole input, then wraps the result. Any failure
             * from the model's serializer passes out of this call unchanged, since nothing here
             * catches it.
             */
            public override fun deserialize(decoder: Decoder): CombinedIncomingActivity =
                CombinedIncomingActivity(com.zalsanex.api.model.CombinedIncomingActivity.serializer().deserialize(decoder))

            /**
             * Unwraps and writes only the model, so encoding this case gives exactly the model's
             * JSON. The outer Serializer then adds "type" to that output.
             */
            public override fun serialize(encoder: Encoder, `value`: CombinedIncomingActivity) {
                com.zalsanex.api.model.CombinedIncomingActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Same pass-through pattern, wrapping the CombinedPersonActivity model. It is selected on read
     * by ActivityType.CombinedPersonActivity and tagged "CombinedPersonActivity" on write.
     */
    @Serializable(with = CombinedPersonActivity.Serializer::class)
    public data class CombinedPersonActivity(
        public val `value`: com.zalsanex.api.model.CombinedPersonActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<CombinedPersonActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.CombinedPersonActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): CombinedPersonActivity =
                CombinedPersonActivity(com.zalsanex.api.model.CombinedPersonActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: CombinedPersonActivity) {
                com.zalsanex.api.model.CombinedPersonActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the DiaryEntryActivity model, chosen by
     * ActivityType.DiaryEntryActivity and written with the tag "DiaryEntryActivity".
     */
    @Serializable(with = DiaryEntryActivity.Serializer::class)
    public data class DiaryEntryActivity(
        public val `value`: com.zalsanex.api.model.DiaryEntryActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<DiaryEntryActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.DiaryEntryActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): DiaryEntryActivity =
                DiaryEntryActivity(com.zalsanex.api.model.DiaryEntryActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: DiaryEntryActivity) {
                com.zalsanex.api.model.DiaryEntryActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the FilmLikeActivity model. The tag "FilmLikeActivity" written by
     * the outer Serializer must decode back to ActivityType.FilmLikeActivity for a round trip.
     */
    @Serializable(with = FilmLikeActivity.Serializer::class)
    public data class FilmLikeActivity(
        public val `value`: com.zalsanex.api.model.FilmLikeActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<FilmLikeActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.FilmLikeActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): FilmLikeActivity =
                FilmLikeActivity(com.zalsanex.api.model.FilmLikeActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: FilmLikeActivity) {
                com.zalsanex.api.model.FilmLikeActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the FilmRatingActivity model, chosen by
     * ActivityType.FilmRatingActivity.
     */
    @Serializable(with = FilmRatingActivity.Serializer::class)
    public data class FilmRatingActivity(
        public val `value`: com.zalsanex.api.model.FilmRatingActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<FilmRatingActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.FilmRatingActivity.serializer().descriptor

            /**
             * When called from the outer Serializer, this reads from the copy with "type" already
             * removed, so the model's serializer never receives the discriminator.
             */
            public override fun deserialize(decoder: Decoder): FilmRatingActivity =
                FilmRatingActivity(com.zalsanex.api.model.FilmRatingActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: FilmRatingActivity) {
                com.zalsanex.api.model.FilmRatingActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the FilmWatchActivity model, chosen by
     * ActivityType.FilmWatchActivity and tagged "FilmWatchActivity".
     */
    @Serializable(with = FilmWatchActivity.Serializer::class)
    public data class FilmWatchActivity(
        public val `value`: com.zalsanex.api.model.FilmWatchActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<FilmWatchActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.FilmWatchActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): FilmWatchActivity =
                FilmWatchActivity(com.zalsanex.api.model.FilmWatchActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: FilmWatchActivity) {
                // The outer Serializer reaches this through encodeToJsonElement, so the model's
                // output is captured as a JSON tree before "type" is inserted.
                com.zalsanex.api.model.FilmWatchActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the FollowActivity model, chosen by ActivityType.FollowActivity and
     * tagged "FollowActivity".
     */
    @Serializable(with = FollowActivity.Serializer::class)
    public data class FollowActivity(
        public val `value`: com.zalsanex.api.model.FollowActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<FollowActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.FollowActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): FollowActivity =
                FollowActivity(com.zalsanex.api.model.FollowActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: FollowActivity) {
                com.zalsanex.api.model.FollowActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ListActivity model, chosen by ActivityType.ListActivity.
     */
    @Serializable(with = ListActivity.Serializer::class)
    public data class ListActivity(
        public val `value`: com.zalsanex.api.model.ListActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ListActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ListActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ListActivity =
                ListActivity(com.zalsanex.api.model.ListActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ListActivity) {
                com.zalsanex.api.model.ListActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ListCommentActivity model, chosen by
     * ActivityType.ListCommentActivity and tagged "ListCommentActivity".
     */
    @Serializable(with = ListCommentActivity.Serializer::class)
    public data class ListCommentActivity(
        public val `value`: com.zalsanex.api.model.ListCommentActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ListCommentActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ListCommentActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ListCommentActivity =
                ListCommentActivity(com.zalsanex.api.model.ListCommentActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ListCommentActivity) {
                com.zalsanex.api.model.ListCommentActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ListLikeActivity model, chosen by
     * ActivityType.ListLikeActivity.
     */
    @Serializable(with = ListLikeActivity.Serializer::class)
    public data class ListLikeActivity(
        public val `value`: com.zalsanex.api.model.ListLikeActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ListLikeActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ListLikeActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ListLikeActivity =
                ListLikeActivity(com.zalsanex.api.model.ListLikeActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ListLikeActivity) {
                com.zalsanex.api.model.ListLikeActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ProductionLikeActivity model. The encoding when lists it near
     * the end, which still matches because each value belongs to exactly one subclass.
     */
    @Serializable(with = ProductionLikeActivity.Serializer::class)
    public data class ProductionLikeActivity(
        public val `value`: com.zalsanex.api.model.ProductionLikeActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ProductionLikeActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ProductionLikeActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ProductionLikeActivity =
                ProductionLikeActivity(com.zalsanex.api.model.ProductionLikeActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ProductionLikeActivity) {
                com.zalsanex.api.model.ProductionLikeActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ProductionRatingActivity model, chosen by
     * ActivityType.ProductionRatingActivity and tagged "ProductionRatingActivity".
     */
    @Serializable(with = ProductionRatingActivity.Serializer::class)
    public data class ProductionRatingActivity(
        public val `value`: com.zalsanex.api.model.ProductionRatingActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ProductionRatingActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ProductionRatingActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ProductionRatingActivity =
                ProductionRatingActivity(com.zalsanex.api.model.ProductionRatingActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ProductionRatingActivity) {
                com.zalsanex.api.model.ProductionRatingActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ProductionWatchActivity model, chosen by
     * ActivityType.ProductionWatchActivity.
     */
    @Serializable(with = ProductionWatchActivity.Serializer::class)
    public data class ProductionWatchActivity(
        public val `value`: com.zalsanex.api.model.ProductionWatchActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ProductionWatchActivity>, java.io.Serializable {
            /**
             * This descriptor is the model's own. A format walking it sees the model's fields,
             * while the outer descriptor lists only "type".
             */
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ProductionWatchActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ProductionWatchActivity =
                ProductionWatchActivity(com.zalsanex.api.model.ProductionWatchActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ProductionWatchActivity) {
                com.zalsanex.api.model.ProductionWatchActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ProductionWatchlistActivity model, chosen by
     * ActivityType.ProductionWatchlistActivity and tagged "ProductionWatchlistActivity".
     */
    @Serializable(with = ProductionWatchlistActivity.Serializer::class)
    public data class ProductionWatchlistActivity(
        public val `value`: com.zalsanex.api.model.ProductionWatchlistActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ProductionWatchlistActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ProductionWatchlistActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ProductionWatchlistActivity =
                ProductionWatchlistActivity(com.zalsanex.api.model.ProductionWatchlistActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ProductionWatchlistActivity) {
                com.zalsanex.api.model.ProductionWatchlistActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ReviewActivity model, chosen by ActivityType.ReviewActivity.
     */
    @Serializable(with = ReviewActivity.Serializer::class)
    public data class ReviewActivity(
        public val `value`: com.zalsanex.api.model.ReviewActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ReviewActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ReviewActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ReviewActivity =
                ReviewActivity(com.zalsanex.api.model.ReviewActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ReviewActivity) {
                com.zalsanex.api.model.ReviewActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ReviewCommentActivity model, chosen by
     * ActivityType.ReviewCommentActivity and tagged "ReviewCommentActivity".
     */
    @Serializable(with = ReviewCommentActivity.Serializer::class)
    public data class ReviewCommentActivity(
        public val `value`: com.zalsanex.api.model.ReviewCommentActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ReviewCommentActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ReviewCommentActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ReviewCommentActivity =
                ReviewCommentActivity(com.zalsanex.api.model.ReviewCommentActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ReviewCommentActivity) {
                com.zalsanex.api.model.ReviewCommentActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ReviewLikeActivity model, chosen by
     * ActivityType.ReviewLikeActivity.
     */
    @Serializable(with = ReviewLikeActivity.Serializer::class)
    public data class ReviewLikeActivity(
        public val `value`: com.zalsanex.api.model.ReviewLikeActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ReviewLikeActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ReviewLikeActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ReviewLikeActivity =
                ReviewLikeActivity(com.zalsanex.api.model.ReviewLikeActivity.serializer().deserialize(decoder))

            /**
             * Output written directly with this serializer has no "type" field. Such output can
             * only be read back with this serializer, not through the outer Serializer.
             */
            public override fun serialize(encoder: Encoder, `value`: ReviewLikeActivity) {
                com.zalsanex.api.model.ReviewLikeActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the ReviewResponseActivity model, chosen by
     * ActivityType.ReviewResponseActivity and tagged "ReviewResponseActivity".
     */
    @Serializable(with = ReviewResponseActivity.Serializer::class)
    public data class ReviewResponseActivity(
        public val `value`: com.zalsanex.api.model.ReviewResponseActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<ReviewResponseActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.ReviewResponseActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): ReviewResponseActivity =
                ReviewResponseActivity(com.zalsanex.api.model.ReviewResponseActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: ReviewResponseActivity) {
                com.zalsanex.api.model.ReviewResponseActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Reads and writes the concrete activity, using the "type" field of the JSON object as discriminator.
     */
    public object Serializer : KSerializer<AbstractActivity>, java.io.Serializable {
        /**
         * buildSerialDescriptor is marked as internal API in kotlinx.serialization, hence the
         * opt-in. The descriptor uses the OPEN polymorphic kind and describes only the
         * discriminator. The payload fields are written as a raw JsonElement, not element by
         * element, so they never appear here.
         */
        @OptIn(InternalSerializationApi::class)
        public override val descriptor: SerialDescriptor =
            buildSerialDescriptor("com.zalsanex.api.model.AbstractActivitySerializer", PolymorphicKind.OPEN) {
                // The single element is typed as a string to match the JsonPrimitive that
                // serialize writes under "type".
                element("type", String.serializer().descriptor)
            }

        /**
         * Reads the input as a JSON tree so the discriminator can be inspected before a case is
         * chosen. The steps must run in this order because the case's serializer is picked from
         * "type" and then given the object without it.
         */
        public override fun deserialize(decoder: Decoder): AbstractActivity {
            // Throws IllegalArgumentException for any non-JSON format. decodeJsonElement and the
            // json instance used below exist only on JsonDecoder.
            require(decoder is JsonDecoder)
            val element = decoder.decodeJsonElement()
            // An array or primitive at this position is rejected with IllegalStateException from
            // error().
            val jsonObject = element as? JsonObject ?: error("JsonElement is not a JsonObject")
            // A missing "type" key skips the let block and leaves type null. A present key is
            // decoded with ActivityType's serializer under the caller's own Json configuration.
            val type = jsonObject["type"]?.let { decoder.json.decodeFromJsonElement(ActivityType.serializer(), it) }
            // A missing discriminator is an error, not an Unknown: requireNotNull throws
            // IllegalArgumentException with this message.
            requireNotNull(type) { "The discriminator for a child of `AbstractActivity` could not be found." }
            // Builds a copy without "type" so the case serializer sees only the payload, leaving
            // jsonObject as read. If a model declares its own property named "type", that property
            // never receives the discriminator's value on read. Example:
            // {"type":"FollowActivity","id":"x"} becomes {"id":"x"} before the chosen serializer
            // runs.
            val content = JsonObject(jsonObject.toMutableMap().apply { remove("type") })
            // Each branch decodes through the wrapper's serializer, which calls the model's
            // serializer, so the result is already the wrapper case. Reusing decoder.json means
            // settings such as unknown-key handling apply to the payload as well.
            return when (type) {
                ActivityType.CombinedIncomingActivity -> decoder.json.decodeFromJsonElement(CombinedIncomingActivity.serializer(), content)
                ActivityType.CombinedPersonActivity -> decoder.json.decodeFromJsonElement(CombinedPersonActivity.serializer(), content)
                ActivityType.DiaryEntryActivity -> decoder.json.decodeFromJsonElement(DiaryEntryActivity.serializer(), content)
                ActivityType.FilmLikeActivity -> decoder.json.decodeFromJsonElement(FilmLikeActivity.serializer(), content)
                ActivityType.FilmRatingActivity -> decoder.json.decodeFromJsonElement(FilmRatingActivity.serializer(), content)
                ActivityType.FilmWatchActivity -> decoder.json.decodeFromJsonElement(FilmWatchActivity.serializer(), content)
                ActivityType.FollowActivity -> decoder.json.decodeFromJsonElement(FollowActivity.serializer(), content)
                ActivityType.ListActivity -> decoder.json.decodeFromJsonElement(ListActivity.serializer(), content)
                ActivityType.ListCommentActivity -> decoder.json.decodeFromJsonElement(ListCommentActivity.serializer(), content)
                ActivityType.ListLikeActivity -> decoder.json.decodeFromJsonElement(ListLikeActivity.serializer(), content)
                ActivityType.ProductionLikeActivity -> decoder.json.decodeFromJsonElement(ProductionLikeActivity.serializer(), content)
                ActivityType.ProductionRatingActivity -> decoder.json.decodeFromJsonElement(ProductionRatingActivity.serializer(), content)
                ActivityType.ProductionWatchActivity -> decoder.json.decodeFromJsonElement(ProductionWatchActivity.serializer(), content)
                ActivityType.ProductionWatchlistActivity -> decoder.json.decodeFromJsonElement(ProductionWatchlistActivity.serializer(), content)
                ActivityType.ReviewActivity -> decoder.json.decodeFromJsonElement(ReviewActivity.serializer(), content)
                ActivityType.ReviewCommentActivity -> decoder.json.decodeFromJsonElement(ReviewCommentActivity.serializer(), content)
                ActivityType.ReviewLikeActivity -> decoder.json.decodeFromJsonElement(ReviewLikeActivity.serializer(), content)
                ActivityType.ReviewResponseActivity -> decoder.json.decodeFromJsonElement(ReviewResponseActivity.serializer(), content)
                ActivityType.StoryActivity -> decoder.json.decodeFromJsonElement(StoryActivity.serializer(), content)
                ActivityType.StoryCommentActivity -> decoder.json.decodeFromJsonElement(StoryCommentActivity.serializer(), content)
                ActivityType.StoryLikeActivity -> decoder.json.decodeFromJsonElement(StoryLikeActivity.serializer(), content)
                // Any ActivityType constant not matched by the branches up to here falls to the
                // else below. That yields Unknown carrying the constant, and the rest of the
                // object is discarded.
                ActivityType.WatchlistActivity -> decoder.json.decodeFromJsonElement(WatchlistActivity.serializer(), content)
                else -> Unknown(type)
            }
        }

        /**
         * Mirrors deserialize. It encodes the case into a JSON tree, checks that the tree is an
         * object, inserts the discriminator, then writes the result in one call.
         */
        public override fun serialize(encoder: Encoder, `value`: AbstractActivity) {
            // As in deserialize, every non-JSON encoder is rejected with IllegalArgumentException.
            require(encoder is JsonEncoder)
            // Branch order differs from the tag mapping below, which does not matter because each
            // value matches exactly one sealed subclass. Unknown holds no payload, so it throws
            // SerializationException here, before anything is written.
            val element: JsonElement = when (`value`) {
                is CombinedIncomingActivity -> encoder.json.encodeToJsonElement(CombinedIncomingActivity.serializer(), `value`)
                is CombinedPersonActivity -> encoder.json.encodeToJsonElement(CombinedPersonActivity.serializer(), `value`)
                is DiaryEntryActivity -> encoder.json.encodeToJsonElement(DiaryEntryActivity.serializer(), `value`)
                is FilmLikeActivity -> encoder.json.encodeToJsonElement(FilmLikeActivity.serializer(), `value`)
                is FilmRatingActivity -> encoder.json.encodeToJsonElement(FilmRatingActivity.serializer(), `value`)
                is ProductionRatingActivity -> encoder.json.encodeToJsonElement(ProductionRatingActivity.serializer(), `value`)
                is FilmWatchActivity -> encoder.json.encodeToJsonElement(FilmWatchActivity.serializer(), `value`)
                is ProductionWatchActivity -> encoder.json.encodeToJsonElement(ProductionWatchActivity.serializer(), `value`)
                is FollowActivity -> encoder.json.encodeToJsonElement(FollowActivity.serializer(), `value`)
                is ListActivity -> encoder.json.encodeToJsonElement(ListActivity.serializer(), `value`)
                is ListCommentActivity -> encoder.json.encodeToJsonElement(ListCommentActivity.serializer(), `value`)
                is ListLikeActivity -> encoder.json.encodeToJsonElement(ListLikeActivity.serializer(), `value`)
                is ReviewActivity -> encoder.json.encodeToJsonElement(ReviewActivity.serializer(), `value`)
                is ReviewCommentActivity -> encoder.json.encodeToJsonElement(ReviewCommentActivity.serializer(), `value`)
                is ReviewLikeActivity -> encoder.json.encodeToJsonElement(ReviewLikeActivity.serializer(), `value`)
                is ReviewResponseActivity -> encoder.json.encodeToJsonElement(ReviewResponseActivity.serializer(), `value`)
                is ProductionLikeActivity -> encoder.json.encodeToJsonElement(ProductionLikeActivity.serializer(), `value`)
                is StoryActivity -> encoder.json.encodeToJsonElement(StoryActivity.serializer(), `value`)
                is StoryCommentActivity -> encoder.json.encodeToJsonElement(StoryCommentActivity.serializer(), `value`)
                is StoryLikeActivity -> encoder.json.encodeToJsonElement(StoryLikeActivity.serializer(), `value`)
                is WatchlistActivity -> encoder.json.encodeToJsonElement(WatchlistActivity.serializer(), `value`)
                is ProductionWatchlistActivity -> encoder.json.encodeToJsonElement(ProductionWatchlistActivity.serializer(), `value`)
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `AbstractActivity`.")
            }
            // A model whose JSON is not an object cannot carry the discriminator, and fails here
            // with IllegalStateException.
            val jsonObject = element as? JsonObject ?: error("JsonElement is not a JsonObject")
            // toMutableMap copies into a LinkedHashMap, so the model's key order is kept in the
            // output.
            val content = jsonObject.toMutableMap()
            // The tag is each subclass's simple name. For a round trip, each string must decode
            // through ActivityType.serializer() to the constant that deserialize maps to the same
            // subclass. An existing "type" key in the model's JSON is overwritten in place, not
            // duplicated. Example: a model encoding to {"id":"x"} inside FollowActivity is written
            // as {"id":"x","type":"FollowActivity"}.
            content["type"] = JsonPrimitive(
                when (`value`) {
                    is CombinedIncomingActivity -> "CombinedIncomingActivity"
                    is CombinedPersonActivity -> "CombinedPersonActivity"
                    is DiaryEntryActivity -> "DiaryEntryActivity"
                    is FilmLikeActivity -> "FilmLikeActivity"
                    is FilmRatingActivity -> "FilmRatingActivity"
                    is FilmWatchActivity -> "FilmWatchActivity"
                    is FollowActivity -> "FollowActivity"
                    is ListActivity -> "ListActivity"
                    is ListCommentActivity -> "ListCommentActivity"
                    is ListLikeActivity -> "ListLikeActivity"
                    is ProductionLikeActivity -> "ProductionLikeActivity"
                    is ProductionRatingActivity -> "ProductionRatingActivity"
                    is ProductionWatchActivity -> "ProductionWatchActivity"
                    is ProductionWatchlistActivity -> "ProductionWatchlistActivity"
                    is ReviewActivity -> "ReviewActivity"
                    is ReviewCommentActivity -> "ReviewCommentActivity"
                    is ReviewLikeActivity -> "ReviewLikeActivity"
                    is ReviewResponseActivity -> "ReviewResponseActivity"
                    is StoryActivity -> "StoryActivity"
                    is StoryCommentActivity -> "StoryCommentActivity"
                    is StoryLikeActivity -> "StoryLikeActivity"
                    is WatchlistActivity -> "WatchlistActivity"
                    is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `AbstractActivity`.")
                }
            )
            // The tagged object goes out as a single element, with the model's fields at top level
            // beside "type".
            encoder.encodeJsonElement(JsonObject(content))
        }
    }

    /**
     * Pass-through wrapper for the StoryActivity model, chosen by ActivityType.StoryActivity.
     * Declaring it after the outer Serializer does not affect dispatch, which is by type.
     */
    @Serializable(with = StoryActivity.Serializer::class)
    public data class StoryActivity(
        public val `value`: com.zalsanex.api.model.StoryActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<StoryActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.StoryActivity.serializer().descriptor

            /**
             * Reading a bare model object with this serializer needs no "type"; only the outer
             * Serializer requires one.
             */
            public override fun deserialize(decoder: Decoder): StoryActivity =
                StoryActivity(com.zalsanex.api.model.StoryActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: StoryActivity) {
                com.zalsanex.api.model.StoryActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the StoryCommentActivity model, chosen by
     * ActivityType.StoryCommentActivity and tagged "StoryCommentActivity".
     */
    @Serializable(with = StoryCommentActivity.Serializer::class)
    public data class StoryCommentActivity(
        public val `value`: com.zalsanex.api.model.StoryCommentActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<StoryCommentActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.StoryCommentActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): StoryCommentActivity =
                StoryCommentActivity(com.zalsanex.api.model.StoryCommentActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: StoryCommentActivity) {
                com.zalsanex.api.model.StoryCommentActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Pass-through wrapper for the StoryLikeActivity model, chosen by
     * ActivityType.StoryLikeActivity.
     */
    @Serializable(with = StoryLikeActivity.Serializer::class)
    public data class StoryLikeActivity(
        public val `value`: com.zalsanex.api.model.StoryLikeActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<StoryLikeActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.StoryLikeActivity.serializer().descriptor

            public override fun deserialize(decoder: Decoder): StoryLikeActivity =
                StoryLikeActivity(com.zalsanex.api.model.StoryLikeActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: StoryLikeActivity) {
                com.zalsanex.api.model.StoryLikeActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }

    /**
     * Result for a decoded discriminator that no branch handles. It keeps only that ActivityType
     * and none of the object's other fields, so the outer Serializer refuses to write it.
     * deserialize always passes a non-null type, even though the property allows null.
     */
    @Serializable
    public data class Unknown(
        public val type: ActivityType?,
    ) : AbstractActivity()

    /**
     * Pass-through wrapper for the WatchlistActivity model, chosen by
     * ActivityType.WatchlistActivity and tagged "WatchlistActivity".
     */
    @Serializable(with = WatchlistActivity.Serializer::class)
    public data class WatchlistActivity(
        public val `value`: com.zalsanex.api.model.WatchlistActivity,
    ) : AbstractActivity() {
        public object Serializer : KSerializer<WatchlistActivity>, java.io.Serializable {
            public override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.WatchlistActivity.serializer().descriptor

            /**
             * The outer Serializer reaches this through its last explicit branch; any later
             * constant becomes Unknown instead.
             */
            public override fun deserialize(decoder: Decoder): WatchlistActivity =
                WatchlistActivity(com.zalsanex.api.model.WatchlistActivity.serializer().deserialize(decoder))

            public override fun serialize(encoder: Encoder, `value`: WatchlistActivity) {
                com.zalsanex.api.model.WatchlistActivity.serializer().serialize(encoder, `value`.`value`)
            }
        }
    }
}
