package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Request for updating favorite films
 */
@Serializable
data class FavoriteFilmsUpdateRequest(
    val favoriteFilms: List<String>? = null
) : java.io.Serializable
