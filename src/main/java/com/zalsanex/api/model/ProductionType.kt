/*
 * Models a string-valued enumeration as a sealed class, so that unrecognized strings survive as
 * Unknown instead of failing. valueOf maps the four known strings to singleton objects and any
 * other text to an Unknown that wraps it. The custom Serializer writes value as a plain string and
 * reads it back through valueOf, so an unknown value round-trips unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(with = ProductionType.Serializer::class)
public sealed class ProductionType : java.io.Serializable {
    public companion object {
        /**
         * Lists only the four known objects; Unknown values never appear here.
         */
        public val entries: List<ProductionType> = listOf(Film, Show, Season, Episode)
        /**
         * Matching is exact and case-sensitive, so "film" yields Unknown("film") rather than Film.
         */
        public fun valueOf(value: String): ProductionType = when (value) {
            "Film" -> Film
            "Show" -> Show
            "Season" -> Season
            "Episode" -> Episode
            else -> Unknown(value)
        }
    }

    public abstract val name: String
    public abstract val value: String

    public data object Film : ProductionType() {
        override val name: String = "Film"
        override val value: String = "Film"

        override fun toString(): String = value
    }

    public data object Show : ProductionType() {
        override val name: String = "Show"
        override val value: String = "Show"

        override fun toString(): String = value
    }

    public data object Season : ProductionType() {
        override val name: String = "Season"
        override val value: String = "Season"

        override fun toString(): String = value
    }

    public data object Episode : ProductionType() {
        override val name: String = "Episode"
        override val value: String = "Episode"

        override fun toString(): String = value
    }

    /**
     * As a data class, two Unknown instances holding the same text compare equal, and name simply
     * mirrors value.
     */
    public data class Unknown(override val value: String) : ProductionType() {
        override val name: String = value

        override fun toString(): String = value
    }

    public object Serializer : KSerializer<ProductionType>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionTypeSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ProductionType) {
            encoder.encodeString(value.value)
        }

        /**
         * Unrecognized input never throws here; it becomes Unknown through valueOf.
         */
        override fun deserialize(decoder: Decoder): ProductionType = valueOf(decoder.decodeString())

        /**
         * Java deserialization calls readResolve, which swaps any new copy for the existing
         * Serializer singleton.
         */
        @Suppress("UNUSED")
        private fun readResolve(): Any = Serializer
    }
}
