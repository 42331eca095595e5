/*
 * Pairs a NewsItem article with a Double score that fills IAbstractSearchItem's score member.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ArticleSearchItem(
    override val score: Double,
    val article: NewsItem
) : IAbstractSearchItem, java.io.Serializable
