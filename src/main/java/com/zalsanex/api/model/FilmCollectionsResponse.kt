package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * FilmCollectionsResponse
 * Contains paginated results for FilmCollection objects.
 */
@Serializable
data class FilmCollectionsResponse(
    val next: String? = null,
    val items: List<FilmCollection>,
    val itemCount: Int? = null
): java.io.Serializable
