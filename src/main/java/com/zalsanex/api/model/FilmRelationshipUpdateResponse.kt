package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Response from updating film relationship.
 */
@Serializable
data class FilmRelationshipUpdateResponse(
    val data: FilmRelationship,
    val messages: List<FilmRelationshipUpdateMessage>,
) : java.io.Serializable
