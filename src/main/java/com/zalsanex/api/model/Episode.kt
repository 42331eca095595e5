/*
 * Holds one episode as an immutable value that kotlinx.serialization can decode and encode, and
 * that fulfils the IProduction contract. Most properties override IProduction members; only the
 * last four (season and episode numbers plus the show and season summaries) are specific to
 * episodes. Nullable properties default to null, so keys missing from the input decode as null.
 * Properties without defaults must be present, or decoding fails.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.LocalDate
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * The three URL properties use KURLSerializer because kotlinx.serialization has no built-in
 * serializer for java.net.URL; as a data class, equality and copy() cover every constructor
 * property.
 */
@Serializable
data class Episode(

    // ~ Identifiers & Basic Info ~

    override val id: String,
    override val name: String,
    override val fullDisplayName: String,
    @Serializable(with = KURLSerializer::class) override val link: URL,

    override val sortingName: String,
    override val alternativeNames: List<String>? = null,

    // ~ Release Metadata ~

    override val releaseYear: Int? = null,
    override val releaseDate: LocalDate? = null,
    override val runTime: Int? = null,

    // ~ User Interaction & Ratings ~

    override val rating: Double? = null,

    // ~ Media ~

    override val poster: Image? = null,
    override val adultPoster: Image? = null,

    // ~ Flags ~

    override val adult: Boolean,

    @Deprecated("This property is deprecated.")
    override val reviewsHidden: Boolean,

    override val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
    override val posterCustomisable: Boolean,

    @Serializable(with = KURLSerializer::class) override val posterPickerUrl: URL? = null,
    override val backdropCustomisable: Boolean,

    @Serializable(with = KURLSerializer::class) override val backdropPickerUrl: URL? = null,

    // ~ Descriptive Content ~

    override val description: String? = null,

    // ~ Video / Trailer ~

    override val trailer: FilmTrailer? = null,

    // ~ Backdrop ~

    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null,

    // ~ Relationships & Contributions ~

    override val contributions: List<Contributions>,

    override val targeting: List<String>? = null,

    // ~ Activity Streams ~

    override val recentStories: List<Story>? = null,

    // ~ Commerce ~

    override val inVideoStore: Boolean,
    override val anyCallToActions: Boolean,

    // ~ TV-specific ~

    val seasonNumber: Int,
    val episodeNumber: Int,
    val show: ShowSummary,
    val season: SeasonSummary

) : IProduction, java.io.Serializable
