package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Film counts for a list: the total number of films and the number left
 * after filtering.
 */
@Serializable
public data class FilmsMetadata(
    val totalFilmCount: Int,
    val filteredFilmCount: Int,
) : java.io.Serializable
