/*
 * Holds a list of featured content items, serializable through both kotlinx and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class FeaturedContentResponse(
    val items: List<FeaturedContentItem>
) : java.io.Serializable
