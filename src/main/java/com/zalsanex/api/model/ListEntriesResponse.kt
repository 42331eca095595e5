/*
 * Response model holding list entries with metadata and relationships, serializable through both
 * kotlinx.serialization and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * next and itemCount default to null, so input may omit them; items, metadata and relationships
 * have no defaults and must be supplied.
 */
@Serializable
data class ListEntriesResponse(
    val next: String? = null,
    val items: List<ListEntry>,
    val itemCount: Int? = null,
    val metadata: FilmsMetadata,
    val relationships: List<FilmsMemberRelationship>
) : java.io.Serializable
