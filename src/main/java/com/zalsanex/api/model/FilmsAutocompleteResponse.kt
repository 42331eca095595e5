package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Result of a film autocomplete request: the matching [FilmSummary] items
 * and, optionally, their count.
 */
@Serializable
public data class FilmsAutocompleteResponse(
    val items: List<FilmSummary>,
    val itemCount: Int? = null,
) : java.io.Serializable
