/*
 * Models a poster mode as four fixed string constants plus an open Unknown case that carries any
 * other string unchanged. The Serializer encodes each case as its value string and decodes through
 * valueOf, so decoding never fails on an unexpected value.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = PosterMode.Serializer::class)
sealed class PosterMode : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    data object All : PosterMode() {
        override val name = "All"
        override val value = "All"

        override fun toString(): String = value
    }

    data object Theirs : PosterMode() {
        override val name = "Theirs"
        override val value = "Theirs"

        override fun toString(): String = value
    }

    data object Yours : PosterMode() {
        override val name = "Yours"
        override val value = "Yours"

        override fun toString(): String = value
    }

    data object None : PosterMode() {
        override val name = "None"
        override val value = "None"

        override fun toString(): String = value
    }

    /**
     * Built by valueOf for any string that does not exactly match a known value. Matching is
     * case-sensitive, so "all" becomes Unknown("all") rather than All. Equality compares the
     * wrapped string.
     */
    data class Unknown(override val value: String) : PosterMode() {
        override val name = value

        override fun toString(): String = value
    }

    object Serializer : KSerializer<PosterMode>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.PosterModeSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: PosterMode) {
            encoder.encodeString(value.value)
        }

        /**
         * Decoding normalizes values: even a directly built Unknown("None") round-trips to the
         * None singleton, since valueOf checks known values first.
         */
        override fun deserialize(decoder: Decoder): PosterMode = valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Holds the four known modes in declaration order, excluding Unknown.
         */
        val entries = listOf(All, Theirs, Yours, None)

        /** @noinspection CyclomaticComplexMethod, NestedBlockDepth */
        fun valueOf(value: String): PosterMode = when (value) {
            "All" -> PosterMode.All
            "Theirs" -> PosterMode.Theirs
            "Yours" -> PosterMode.Yours
            "None" -> PosterMode.None
            else -> Unknown(value)
        }
    }
}
