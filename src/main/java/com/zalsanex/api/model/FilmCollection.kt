package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * FilmCollection model
 * Represents a collection of film summaries.
 */
@Serializable
data class FilmCollection(
    val id: String,
    val name: String,
    val filmCount: Int,
    val films: List<FilmSummary>,
    val links: List<Link>
): java.io.Serializable
