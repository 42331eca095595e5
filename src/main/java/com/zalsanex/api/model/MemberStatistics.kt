package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Statistics for a member: counts, ratings histogram and the years that have a year in review.
 */
@Serializable
data class MemberStatistics(
    val member: MemberIdentifier,
    val counts: MemberStatisticsCounts,
    val ratingsHistogram: List<RatingsHistogramBar>? = null,
    val yearsInReview: List<Int>? = null,
    val summaryYears: List<Int> = emptyList(),
) : java.io.Serializable
