/*
 * Pairs an episode identifier with its counts; both field types are serializable too.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeStatistics(
    val episode: EpisodeIdentifier,
    val counts: EpisodeStatisticsCounts
) : java.io.Serializable
