package com.zalsanex.api.model

import com.zalsanex.api.support.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * Data about a particular release date of a film.
 */
@Serializable
data class Release(
    /**
     * Reference to enumeration of release types.
     * Can be one of the following:
     * - Premiere
     * - TheatricalLimited
     * - Theatrical
     * - Digital
     * - Physical
     * - TV
     */
    val type: Type,
    /**
     * Country the dates apply to.
     */
    val country: Country,
    /**
     * Language the release date applies to.
     */
    val language: Language? = null,
    /**
     * Age certification required for the release.
     */
    val certification: String? = null,
    /**
     * Note for release type details.
     */
    val note: String? = null,
    /**
     * The date of the release date.
     */
    val releaseDate: LocalDate
) : java.io.Serializable {

    /**
     * A custom serializer is used so that unrecognised strings map to Unknown rather than raising
     * a decoding error.
     */
    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        /**
         * Premiere
         */
        data object Premiere : Type() {
            override val name: String = "Premiere"
            override val value: String = "Premiere"
            override fun toString(): String = value
        }

        /**
         * TheatricalLimited
         */
        data object TheatricalLimited : Type() {
            override val name: String = "TheatricalLimited"
            /**
             * Serialization and valueOf both use this wire value, so the two must stay in sync.
             */
            override val value: String = "TheatricalLimited"
            override fun toString(): String = value
        }

        /**
         * Theatrical
         */
        data object Theatrical : Type() {
            override val name: String = "Theatrical"
            override val value: String = "Theatrical"
            override fun toString(): String = value
        }

        /**
         * Digital
         */
        data object Digital : Type() {
            override val name: String = "Digital"
            override val value: String = "Digital"
            override fun toString(): String = value
        }

        /**
         * Physical
         */
        data object Physical : Type() {
            override val name: String = "Physical"
            override val value: String = "Physical"
            override fun toString(): String = value
        }

        /**
         * TV
         */
        data object TV : Type() {
            override val name: String = "TV"
            override val value: String = "TV"
            override fun toString(): String = value
        }

        /**
         * Catches any wire string not matched by valueOf, so a new release type from the server
         * decodes instead of failing; the raw string round-trips unchanged through serialize.
         */
        data class Unknown(override val value: String) : Type() {
            override val name: String = value
            override fun toString(): String = value
        }

        companion object {
            /**
             * Lists only the known types; Unknown is never included, so code iterating this list
             * will not see unrecognised values.
             */
            val entries: List<Type> by lazy { listOf(Premiere, TheatricalLimited, Theatrical, Digital, Physical, TV) }
            /**
             * Matching is exact and case-sensitive: "theatrical" becomes Unknown("theatrical"),
             * not Theatrical. Never throws, including on an empty string.
             */
            fun valueOf(value: String): Type = when (value) {
                "Premiere" -> Premiere
                "TheatricalLimited" -> TheatricalLimited
                "Theatrical" -> Theatrical
                "Digital" -> Digital
                "Physical" -> Physical
                "TV" -> TV
                else -> Unknown(value)
            }
        }

        object Serializer : KSerializer<Type>, java.io.Serializable {
            override fun deserialize(decoder: Decoder): Type =
                valueOf(decoder.decodeString())

            /**
             * Encoded as a plain JSON string, not an object, so the sealed hierarchy needs no
             * class discriminator.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.Release.TypeSerializer", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Type) {
                // Writes value, not name, so an Unknown type is sent back as its raw string.
                encoder.encodeString(value.value)
            }
        }
    }
}
