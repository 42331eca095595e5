package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Statistics for a film.
 */
@Serializable
data class FilmStatistics(
    val film: String? = null,
    val counts: ProductionStatisticsCounts,
    val rating: Double? = null,
    val ratingsHistogram: List<RatingsHistogramBar>? = null,
) : java.io.Serializable
