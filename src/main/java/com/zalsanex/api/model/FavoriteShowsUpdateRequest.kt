package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Request for updating favorite shows
 */
@Serializable
data class FavoriteShowsUpdateRequest(
    val favoriteShows: List<String>? = null
) : java.io.Serializable
