/*
 * Ties one review identifier to its comment and like counts, serializable through kotlinx and
 * java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ReviewStatistics(val logEntry: ReviewIdentifier, val counts: ReviewStatisticsCounts) :
    java.io.Serializable
