/*
 * Pairs a ListIdentifier with required comment and like counts; decoding fails if any of these
 * fields is missing, because none has a default.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Statistics for a list.
 */
@Serializable
data class ListStatistics(
    val list: ListIdentifier,
    val counts: Counts,
) : java.io.Serializable {
    @Serializable
    data class Counts(
        val comments: Int,
        val likes: Int,
    ) : java.io.Serializable
}
