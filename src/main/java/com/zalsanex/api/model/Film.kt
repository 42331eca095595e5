package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.LocalDate
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * A film with its production fields and the film-specific details.
 */
@Serializable
data class Film(
	override val id: String,
	override val name: String,
	override val fullDisplayName: String,
	@Serializable(with = KURLSerializer::class) override val link: URL,
	override val sortingName: String,
	override val alternativeNames: List<String>? = null,
	override val releaseYear: Int? = null,
	override val releaseDate: LocalDate? = null,
	override val runTime: Int? = null,
	override val rating: Double? = null,
	override val poster: Image? = null,
	override val adultPoster: Image? = null,
	override val adult: Boolean,
	@Deprecated("This property is deprecated.")
	override val reviewsHidden: Boolean,
	override val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
	override val posterCustomisable: Boolean,
	@Serializable(with = KURLSerializer::class) override val posterPickerUrl: URL? = null,
	override val backdropCustomisable: Boolean,
	@Serializable(with = KURLSerializer::class) override val backdropPickerUrl: URL? = null,
	override val description: String? = null,
	override val trailer: FilmTrailer? = null,
	override val backdrop: Image? = null,
	override val backdropFocalPoint: Double? = null,
	override val contributions: List<Contributions>,
	override val targeting: List<String>? = null,
	override val recentStories: List<Story>? = null,
	override val inVideoStore: Boolean,
	override val anyCallToActions: Boolean,

	// FILM SPECIFIC FIELDS
	val originalName: String? = null,
	@Deprecated("This property is deprecated.")
	val top250Position: Int? = null,
	val topFilmsPosition: Int? = null,
	val filmCollectionId: String? = null,
	@Deprecated("This property is deprecated.")
	val links: List<Link>,
	val relationships: List<MemberFilmRelationship>? = null,
	val genres: List<Genre>,
	val tagline: String? = null,
	val countries: List<Country>? = null,
	@Deprecated("This property is deprecated.")
	val originalLanguage: Language? = null,
	val productionLanguage: Language? = null,
	val primaryLanguage: Language? = null,
	val languages: List<Language>? = null,
	val releases: List<Release>? = null,
	@Deprecated("This property is deprecated.")
	val news: List<NewsItem>? = null,
	val similarTo: List<FilmSummary>? = null,
	val themes: List<Theme>? = null,
	val minigenres: List<Minigenre>? = null,
	val nanogenres: List<Nanogenre>? = null

) : IProduction, java.io.Serializable
