package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Statistics for a particular TV show.
 */
@Serializable
data class ShowStatistics(
    val show: ShowIdentifier,
    val counts: ShowStatisticsCounts,
    val rating: Double? = null,
    val ratingsHistogram: List<RatingsHistogramBar>? = null
) : java.io.Serializable
