package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Request for updating favorite shows
 */
@Serializable
data class FavoriteShowsUpdateRequest(
    val favoriteShows: List<String>? = null
) : java.io.Serializable
