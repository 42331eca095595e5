/*
 * Holds one season of a show as a data record that kotlinx.serialization can decode and encode,
 * and that fits the shared IProduction contract alongside other productions. Beyond the shared
 * fields, it adds the episode count, the season number and a ShowSummary of the parent show.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.LocalDate
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Properties defaulting to null may be missing from the input and then decode as null. Each
 * property without a default, such as adult, contributions, numEpisodes or show, must be present,
 * or decoding fails. The three URL properties go through KURLSerializer because java.net.URL has
 * no built-in kotlinx serializer.
 */
@Serializable
data class Season(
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
	@Deprecated("This property is deprecated.")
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
	val numEpisodes: Int,
	val seasonNumber: Int,
	val show: ShowSummary
) : IProduction, java.io.Serializable
