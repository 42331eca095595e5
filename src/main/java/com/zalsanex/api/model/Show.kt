/*
 * Holds one show's data as an immutable value that both kotlinx.serialization and
 * java.io.Serializable can carry. It fills every IProduction property and adds series fields such
 * as season and episode counts. Its URL properties are encoded and decoded through KURLSerializer
 * rather than a built-in serializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.LocalDate
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Properties that default to null may be missing from decoded input. Those without a default, such
 * as adult, numSeasons, contributions and genres, must be present or decoding fails. The
 * suppression keeps the two deprecated properties, reviewsHidden and originalLanguage, from
 * raising warnings inside this declaration.
 */
@Serializable
@Suppress("DEPRECATION")
data class Show constructor(
    override val id: String,
    override val name: String,
    override val fullDisplayName: String,
    @Serializable(with = KURLSerializer::class)
    override val link: URL,
    override val sortingName: String,
    override val alternativeNames: List<String>? = null,
    override val releaseYear: Int? = null,
    override val releaseDate: LocalDate? = null,
    override val runTime: Int? = null,
    override val rating: Double? = null,
    override val poster: Image? = null,
    override val adultPoster: Image? = null,
    override val adult: Boolean,
    @Deprecated("This property is deprecated.", level = DeprecationLevel.WARNING)
    override val reviewsHidden: Boolean,
    override val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
    override val posterCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class)
    override val posterPickerUrl: URL? = null,
    override val backdropCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class)
    override val backdropPickerUrl: URL? = null,
    override val description: String? = null,
    override val trailer: FilmTrailer? = null,
    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null,
    override val contributions: List<Contributions>,
    override val targeting: List<String>? = null,
    override val recentStories: List<Story>? = null,
    override val inVideoStore: Boolean,
    override val anyCallToActions: Boolean,
    val originalName: String? = null,
    val numSeasons: Int,
    val numEpisodes: Int,
    val tagline: String? = null,
    val inProduction: Boolean,
    val lastAirDate: LocalDate? = null,
    @Deprecated("This property is deprecated.", level = DeprecationLevel.WARNING)
    val originalLanguage: Language? = null,
    val languages: List<Language>? = null,
    val countries: List<Country>? = null,
    val genres: List<Genre>
): IProduction, java.io.Serializable
