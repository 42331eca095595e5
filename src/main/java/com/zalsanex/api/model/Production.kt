/*
 * Models a sealed set of production kinds and converts them to and from JSON objects tagged by a
 * "type" field. Each wrapper subclass holds one model value and passes its encoding to that
 * model's generated serializer, while the outer Serializer reads or writes the tag and routes to
 * the matching wrapper. A tag it does not recognize decodes to Unknown, which keeps only the tag
 * and is rejected on encode. The nested ReviewsHiddenReason applies the same open pattern to a
 * string enumeration, turning unrecognized strings into an Unknown case instead of failing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer
import kotlin.collections.List

/**
 * Subclasses are data classes, so equality and hashing follow the wrapped value or, for Unknown,
 * the stored tag.
 */
@Serializable(with = Production.Serializer::class)
public sealed class Production : java.io.Serializable {
    @Serializable(with = Film.Serializer::class)
    public data class Film(
        public val `value`: com.zalsanex.api.model.Film,
    ) : Production() {
        /**
         * Reuses the wrapped model's descriptor and serializer unchanged, so the wrapper adds no
         * JSON nesting and a Film encodes exactly as its inner value would; the outer Serializer
         * adds the tag.
         */
        public object Serializer : KSerializer<Film>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.Film.Companion.serializer().descriptor

            override fun deserialize(decoder: Decoder): Film {
                return Film(com.zalsanex.api.model.Film.Companion.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, `value`: Film) {
                com.zalsanex.api.model.Film.Companion.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Same pass-through pattern as Film, over the Season model.
     */
    @Serializable(with = Season.Serializer::class)
    public data class Season(
        public val `value`: com.zalsanex.api.model.Season,
    ) : Production() {
        public object Serializer : KSerializer<Season>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.Season.Companion.serializer().descriptor

            override fun deserialize(decoder: Decoder): Season {
                return Season(com.zalsanex.api.model.Season.Companion.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, `value`: Season) {
                com.zalsanex.api.model.Season.Companion.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Same pass-through pattern as Film, over the Show model.
     */
    @Serializable(with = Show.Serializer::class)
    public data class Show(
        public val `value`: com.zalsanex.api.model.Show,
    ) : Production() {
        public object Serializer : KSerializer<Show>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.Show.Companion.serializer().descriptor

            override fun deserialize(decoder: Decoder): Show {
                return Show(com.zalsanex.api.model.Show.Companion.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, `value`: Show) {
                com.zalsanex.api.model.Show.Companion.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Same pass-through pattern as Film, over the Episode model.
     */
    @Serializable(with = Episode.Serializer::class)
    public data class Episode(
        public val `value`: com.zalsanex.api.model.Episode,
    ) : Production() {
        public object Serializer : KSerializer<Episode>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                com.zalsanex.api.model.Episode.Companion.serializer().descriptor

            override fun deserialize(decoder: Decoder): Episode {
                return Episode(com.zalsanex.api.model.Episode.Companion.serializer().deserialize(decoder))
            }

            override fun serialize(encoder: Encoder, `value`: Episode) {
                com.zalsanex.api.model.Episode.Companion.serializer().serialize(encoder, value.value)
            }
        }
    }

    /**
     * Keeps only the tag string; all other fields of an unrecognized payload are dropped during
     * decoding.
     */
    @Serializable
    public data class Unknown(
        public val type: String,
    ) : Production()

    /**
     * Converts between the sealed hierarchy and a flat JSON object whose "type" entry selects the
     * subclass.
     */
    public object Serializer : KSerializer<Production>, java.io.Serializable {
        @OptIn(kotlinx.serialization.InternalSerializationApi::class)
        override val descriptor: SerialDescriptor = buildSerialDescriptor(
            "com.zalsanex.api.model.ProductionSerializer",
            PolymorphicKind.OPEN,
        ) {
            // Only the tag is declared as an element, so the descriptor does not describe any
            // subtype's fields.
            element("type", serializer<String>().descriptor)
        }

        override fun deserialize(decoder: Decoder): Production {
            // Routing needs the whole JSON tree, so any non-JSON decoder fails here with
            // IllegalArgumentException.
            require(decoder is JsonDecoder)
            val element = decoder.decodeJsonElement()
            // An array, string or other non-object input fails with IllegalStateException before
            // any tag lookup.
            val jsonObject = element as? JsonObject
                ?: error("JsonElement is not a JsonObject")
            // The "type" discriminator picks the subtype and is stripped before decoding the payload.
            val type = jsonObject["type"]
                ?.let { decoder.json.decodeFromJsonElement(serializer<String>(), it) }
                ?: throw IllegalArgumentException("The discriminator for a child of `Production` could not be found.")
            // The copy leaves the input untouched; for {"type":"Show","id":1} the payload passed
            // on is {"id":1}.
            val payload = JsonObject(jsonObject.toMutableMap().also { it.remove("type") })
            // Matching is exact and case-sensitive: "Season" yields a Season wrapper, while
            // "season" or "Podcast" yields Unknown carrying that string and the payload goes
            // unused.
            return when (type) {
                "Season" -> decoder.json.decodeFromJsonElement(Season.Serializer, payload)
                "Film" -> decoder.json.decodeFromJsonElement(Film.Serializer, payload)
                "Show" -> decoder.json.decodeFromJsonElement(Show.Serializer, payload)
                "Episode" -> decoder.json.decodeFromJsonElement(Episode.Serializer, payload)
                else -> Unknown(type)
            }
        }

        override fun serialize(encoder: Encoder, `value`: Production) {
            // Like decoding, encoding works on JSON trees and rejects non-JSON encoders with
            // IllegalArgumentException.
            require(encoder is JsonEncoder)
            val element = when (value) {
                is Film -> encoder.json.encodeToJsonElement(Film.Serializer, value)
                is Season -> encoder.json.encodeToJsonElement(Season.Serializer, value)
                is Show -> encoder.json.encodeToJsonElement(Show.Serializer, value)
                is Episode -> encoder.json.encodeToJsonElement(Episode.Serializer, value)
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `Production`.")
            }
            // The tag can only be added to an object, so a wrapped model encoding as anything else
            // fails with IllegalStateException.
            val jsonObject = element as? JsonObject
                ?: error("JsonElement is not a JsonObject")
            val map = jsonObject.toMutableMap()
            val type = when (value) {
                is Film -> "Film"
                is Season -> "Season"
                is Show -> "Show"
                is Episode -> "Episode"
                is Unknown -> throw SerializationException("Cannot encode an unknown one-of value of `Production`.")
            }
            // Setting the key after copying the payload means the tag replaces any "type" entry
            // the payload already held, matching how decoding removes it.
            map["type"] = JsonPrimitive(type)
            encoder.encodeJsonElement(JsonObject(map))
        }
    }

    /**
     * String enumeration that also accepts values outside its known set; name and value are the
     * same string in every case.
     */
    @Serializable(with = ReviewsHiddenReason.Serializer::class)
    public sealed class ReviewsHiddenReason : java.io.Serializable {
        public abstract val name: String

        public abstract val value: String

        public data object Sensitive : ReviewsHiddenReason() {
            override val name: String
                get() = "Sensitive"

            override val value: String
                get() = "Sensitive"

            override fun toString(): String = value
        }

        public data object Unreleased : ReviewsHiddenReason() {
            override val name: String
                get() = "Unreleased"

            override val value: String
                get() = "Unreleased"

            override fun toString(): String = value
        }

        public data object Embargoed : ReviewsHiddenReason() {
            override val name: String
                get() = "Embargoed"

            override val value: String
                get() = "Embargoed"

            override fun toString(): String = value
        }

        public data object NoReleaseDate : ReviewsHiddenReason() {
            override val name: String
                get() = "NoReleaseDate"

            override val value: String
                get() = "NoReleaseDate"

            override fun toString(): String = value
        }

        public data class Unknown(
            override val value: String,
        ) : ReviewsHiddenReason() {
            override val name: String
                get() = value

            override fun toString(): String = value
        }

        public companion object {
            /**
             * Lists only the four named cases; Unknown instances are never included.
             */
            public val entries: List<ReviewsHiddenReason> = listOf(
                Sensitive,
                Embargoed,
                Unreleased,
                NoReleaseDate,
            )

            /**
             * Exact, case-sensitive lookup: "Embargoed" returns the Embargoed object, while
             * "embargoed" returns Unknown("embargoed").
             */
            public fun valueOf(value: String): ReviewsHiddenReason {
                return when (value) {
                    "Sensitive" -> Sensitive
                    "Unreleased" -> Unreleased
                    "Embargoed" -> Embargoed
                    "NoReleaseDate" -> NoReleaseDate
                    else -> Unknown(value)
                }
            }
        }

        public object Serializer : KSerializer<ReviewsHiddenReason>, java.io.Serializable {
            /**
             * A primitive string descriptor makes every case encode as a bare JSON string rather
             * than an object.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.Production.ReviewsHiddenReasonSerializer",
                PrimitiveKind.STRING,
            )

            override fun serialize(encoder: Encoder, `value`: ReviewsHiddenReason) {
                // Unknown writes its raw stored string, so decoding Unknown("X") and encoding it
                // again yields "X".
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): ReviewsHiddenReason {
                // Never fails on an unrecognized string, since valueOf falls back to Unknown.
                return ReviewsHiddenReason.valueOf(decoder.decodeString())
            }
        }
    }
}
