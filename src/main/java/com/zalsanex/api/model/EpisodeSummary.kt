/*
 * Holds one episode's summary as an immutable value that kotlinx.serialization can decode and
 * encode, and that also implements java.io.Serializable. It fills in the IProductionSummary
 * properties and adds a season number, an episode number and a list of directors. Each URL
 * property is read and written through KURLSerializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Properties with a null default may be missing from the input. Those without a default, such as
 * adult, seasonNumber or directors, must be present, or decoding fails.
 */
@Serializable
data class EpisodeSummary(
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
        val seasonNumber: Int,
        val episodeNumber: Int,
        val directors: List<ContributorSummary>
) : IProductionSummary, java.io.Serializable
