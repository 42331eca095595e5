/*
 * Holds a show's summary as an immutable value that kotlinx.serialization can encode and decode,
 * with each URL field going through KURLSerializer because java.net.URL has no built-in
 * serializer. It meets the shared IProductionSummary contract, adds show-only season and episode
 * counts, creators and genres, and also implements java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Decoding fails unless every field without a default, such as id, link, adult, inProduction,
 * creators and genres, is present, while fields that default to null may be left out.
 */
@Serializable
public data class ShowSummary(
    override val id: String,
    override val name: String,
    override val fullDisplayName: String,
    @Serializable(with = KURLSerializer::class)
    override val link: URL,
    override val sortingName: String,
    override val alternativeNames: List<String>? = null,
    override val releaseYear: Int? = null,
    override val runTime: Int? = null,
    override val rating: Double? = null,
    override val poster: Image? = null,
    override val adultPoster: Image? = null,
    override val adult: Boolean,
    @Deprecated("This property is deprecated.")
    override val reviewsHidden: Boolean,
    override val reviewsHiddenReason: ProductionSummary.ReviewsHiddenReason? = null,
    override val posterCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class)
    override val posterPickerUrl: URL? = null,
    override val backdropCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class)
    override val backdropPickerUrl: URL? = null,
    override val contextualPoster: Image? = null,
    val originalName: String? = null,
    val numSeasons: Int? = null,
    val numEpisodes: Int? = null,
    val inProduction: Boolean,
    val creators: List<ContributorSummary>,
    val genres: List<Genre>
) : IProductionSummary, java.io.Serializable
