/*
 * Pairs a podcast news item with its search relevance score.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class PodcastSearchItem(override val score: Double, val podcast: NewsItem) : IAbstractSearchItem, java.io.Serializable
