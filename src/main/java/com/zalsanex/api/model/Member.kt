/*
 * Holds a member profile record that kotlinx.serialization decodes and encodes, and that is also
 * java.io.Serializable. The nested OrgType acts as an open-ended string enum built as a sealed
 * class. Its custom Serializer turns each wire string into one of twelve singleton objects and
 * keeps any other string as Unknown, so new server values decode instead of failing.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * When decoding, kotlinx.serialization requires every property that has no default. The nullable
 * ones default to null and may be absent. The deprecated hideAds has no default, so it is still
 * required.
 */
@Serializable
data class Member(
    val id: String,
    val username: String,
    val givenName: String? = null,
    val familyName: String? = null,
    val displayName: String,
    val shortName: String,
    val pronoun: Pronoun? = null,
    val avatar: Image? = null,
    val memberStatus: MemberStatus,
    val hideAdsInContent: Boolean,
    val canPublishStories: Boolean,
    val accountStatus: AccountStatus,
    @Deprecated("This property is deprecated.")
    val commentPolicy: CommentPolicy? = null,
    @Deprecated("This property is deprecated.")
    val hideAds: Boolean,
    val twitterUsername: String? = null,
    val bioLbml: String? = null,
    val location: String? = null,
    val website: String? = null,
    val backdrop: Image? = null,
    val backdropFocalPoint: Double? = null,
    val favoriteFilms: List<FilmSummary>? = null,
    val favoriteShows: List<ShowSummary>? = null,
    val pinnedFilmLists: List<ListSummary>? = null,
    val pinnedReviews: List<ProductionLogEntry>? = null,
    val links: List<Link>,
    val privateWatchlist: Boolean? = null,
    val featuredList: ListSummary? = null,
    val teamMembers: List<MemberSummary>? = null,
    val orgType: OrgType? = null,
    val bio: String? = null,
) : java.io.Serializable {
    /**
     * Each subtype has two strings. name is the Kotlin-side identifier and value is the exact wire
     * string. They differ for three subtypes, for example SingleFilm has name "SingleFilm" and
     * value "Single_Film".
     */
    @Serializable(with = OrgType.Serializer::class)
    sealed class OrgType : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        /**
         * The lookup matches the wire form exactly and is case-sensitive. For example,
         * "SingleFilm" or "society" comes back as Unknown("SingleFilm") or Unknown("society"), not
         * as the matching object.
         */
        companion object {
            /**
             * Lists only the twelve known objects. Unknown is left out because each instance
             * carries an arbitrary string.
             */
            val entries = listOf(
                Society,
                Educator,
                Exhibitor,
                Festival,
                SingleFilm,
                Genre,
                Association,
                MediaPublisher,
                ProductPlatform,
                Podcast,
                Streamer,
                Studio
            )

            // Values not known to this client are kept as Unknown.
            fun valueOf(value: String) = when (value) {
                "Society" -> Society
                "Educator" -> Educator
                "Exhibitor" -> Exhibitor
                "Festival" -> Festival
                "Single_Film" -> SingleFilm
                "Genre" -> Genre
                "Association" -> Association
                "Media_Publisher" -> MediaPublisher
                "Product_Platform" -> ProductPlatform
                "Podcast" -> Podcast
                "Streamer" -> Streamer
                "Studio" -> Studio
                else -> Unknown(value)
            }
        }

        object Serializer : KSerializer<OrgType>, java.io.Serializable {
            /**
             * Declared as a primitive STRING, so an org type appears in the data as a bare string
             * rather than as a nested object.
             */
            override val descriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.Member.OrgTypeSerializer",
                PrimitiveKind.STRING
            )

            /**
             * Writes value, not name, so a decode followed by an encode gives back the same text:
             * SingleFilm becomes "Single_Film", and valueOf turns that back into SingleFilm.
             */
            override fun serialize(encoder: Encoder, value: OrgType) =
                encoder.encodeString(value.value)

            /**
             * Never rejects an unrecognized string. Unknown keeps the text, so re-encoding writes
             * it out unchanged.
             */
            override fun deserialize(decoder: Decoder): OrgType =
                Companion.valueOf(decoder.decodeString())
        }

        /**
         * Being final, this stops the data objects and Unknown from generating their own toString.
         * Printing SingleFilm therefore gives "Single_Film".
         */
        final override fun toString() = value

        data object Society : OrgType() {
            override val name = "Society"
            override val value = "Society"
        }

        data object Educator : OrgType() {
            override val name = "Educator"
            override val value = "Educator"
        }

        data object Exhibitor : OrgType() {
            override val name = "Exhibitor"
            override val value = "Exhibitor"
        }

        data object Festival : OrgType() {
            override val name = "Festival"
            override val value = "Festival"
        }

        data object SingleFilm : OrgType() {
            override val name = "SingleFilm"
            override val value = "Single_Film"
        }

        data object Genre : OrgType() {
            override val name = "Genre"
            override val value = "Genre"
        }

        data object Association : OrgType() {
            override val name = "Association"
            override val value = "Association"
        }

        data object MediaPublisher : OrgType() {
            override val name = "MediaPublisher"
            override val value = "Media_Publisher"
        }

        data object ProductPlatform : OrgType() {
            override val name = "ProductPlatform"
            override val value = "Product_Platform"
        }

        data object Podcast : OrgType() {
            override val name = "Podcast"
            override val value = "Podcast"
        }

        data object Streamer : OrgType() {
            override val name = "Streamer"
            override val value = "Streamer"
        }

        data object Studio : OrgType() {
            override val name = "Studio"
            override val value = "Studio"
        }

        /**
         * As a data class, two Unknown instances that hold the same text are equal. Its name
         * simply repeats the raw value.
         */
        data class Unknown(override val value: String) : OrgType() {
            override val name = value
        }
    }
}
