/*
 * Pairs a story identifier with its counts, serializable by both kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class StoryStatistics(
    val story: StoryIdentifier,
    val counts: StoryStatisticsCounts
) : java.io.Serializable
