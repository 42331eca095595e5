/*
 * Decodes one page of FilmsMemberRelationship items, with an optional next string and item count.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class FilmsMemberRelationshipsResponse(
    val next: String? = null,
    val items: List<FilmsMemberRelationship>,
    val itemCount: Int? = null,
) : java.io.Serializable
