package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Statistics for a [Production]: its counts, average rating and ratings histogram.
 */
@Suppress("unused")
@Serializable
data class ProductionStatistics(
    val production: String,
    val counts: ProductionStatisticsCounts,
    /** The average rating, if any. */
    val rating: Double? = null,
    val ratingsHistogram: List<RatingsHistogramBar>? = null,
) : java.io.Serializable
