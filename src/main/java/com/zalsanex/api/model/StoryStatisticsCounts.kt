/*
 * Comment and like totals as Int values, nested inside StoryStatistics and serializable both ways.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class StoryStatisticsCounts(
    val comments: Int,
    val likes: Int
) : java.io.Serializable
