/*
 * Models an external link as a serializable record of the site kind, an id, a parsed URL and an
 * optional checkUrl string. The url field goes through KURLSerializer, while the nested Type is a
 * sealed set of sites whose lower-case wire strings are mapped by valueOf, with Unknown holding
 * any site that is not listed. Decoding fails if type, id or url is absent, since only checkUrl
 * has a default.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * A link to the item on this or another site; id is that site's identifier (e.g. an IMDb id).
 */
@Serializable
data class Link(
    val type: Type,
    val id: String,
    @Serializable(with = KURLSerializer::class) val url: URL,
    val checkUrl: String? = null,
) : java.io.Serializable {
    /**
     * The site linked to; the wire value is the lower-case name, e.g. "imdb".
     */
    @Serializable(with = Type.Serializer::class)
    sealed class Type : java.io.Serializable {
        /**
         * Capitalised identifier such as "Imdb"; it differs from value for every named site, so
         * wire data must be matched against value, not name.
         */
        abstract val name: String
        /**
         * Lower-case string that is sent and read; valueOf is case-sensitive, so "IMDb" decodes to
         * Unknown("IMDb"), not to Imdb.
         */
        abstract val value: String

        /**
         * Returns the lower-case value, so printing Imdb gives "imdb" rather than the name.
         */
        final override fun toString(): String = value

        data object Zalsanex : Type() { override val name = "Zalsanex"; override val value = "zalsanex" }
        data object Boxd : Type() { override val name = "Boxd"; override val value = "boxd" }
        data object Tmdb : Type() { override val name = "Tmdb"; override val value = "tmdb" }
        data object Imdb : Type() { override val name = "Imdb"; override val value = "imdb" }
        data object Justwatch : Type() { override val name = "Justwatch"; override val value = "justwatch" }
        data object Tickets : Type() { override val name = "Tickets"; override val value = "tickets" }
        data object Facebook : Type() { override val name = "Facebook"; override val value = "facebook" }
        data object Instagram : Type() { override val name = "Instagram"; override val value = "instagram" }
        data object Twitter : Type() { override val name = "Twitter"; override val value = "twitter" }
        data object Youtube : Type() { override val name = "Youtube"; override val value = "youtube" }
        data object Tiktok : Type() { override val name = "Tiktok"; override val value = "tiktok" }
        data object Threads : Type() { override val name = "Threads"; override val value = "threads" }
        data object Bluesky : Type() { override val name = "Bluesky"; override val value = "bluesky" }

        /**
         * Keeps an unlisted site string, and its name is that same string rather than a
         * capitalised form.
         */
        data class Unknown(override val value: String) : Type() {
            override val name = value
        }

        companion object {
            /**
             * The 13 named sites in declaration order, without Unknown.
             */
            val entries: List<Type> = listOf(Zalsanex, Boxd, Tmdb, Imdb, Justwatch, Tickets, Facebook, Instagram, Twitter, Youtube, Tiktok, Threads, Bluesky)

            /**
             * Maps each exact lower-case string to its object; any other text, including a
             * different case, returns Unknown and never throws.
             */
            fun valueOf(value: String): Type = when (value) {
                "zalsanex" -> Zalsanex
                "boxd" -> Boxd
                "tmdb" -> Tmdb
                "imdb" -> Imdb
                "justwatch" -> Justwatch
                "tickets" -> Tickets
                "facebook" -> Facebook
                "instagram" -> Instagram
                "twitter" -> Twitter
                "youtube" -> Youtube
                "tiktok" -> Tiktok
                "threads" -> Threads
                "bluesky" -> Bluesky
                else -> Unknown(value)
            }
        }

        /**
         * Writes value on encode and reads through valueOf on decode, as a bare JSON string
         * because the descriptor's kind is STRING.
         */
        object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.Link.TypeSerializer", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Type) = encoder.encodeString(value.value)

            override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
        }
    }
}
