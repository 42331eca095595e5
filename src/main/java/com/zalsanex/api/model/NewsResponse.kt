/*
 * Carries one page of news items and can be serialized with both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Only items must be present when decoding; next and itemCount fall back to null.
 */
@Serializable
data class NewsResponse(
    val next: String? = null,
    val items: List<NewsItem>,
    val itemCount: Int? = null,
) : java.io.Serializable
