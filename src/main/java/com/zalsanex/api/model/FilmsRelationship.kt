package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A member's relationship to a set of films: how many of them the member watched and liked.
 */
@Serializable
data class FilmsRelationship(
    val counts: FilmsRelationshipCounts,
) : java.io.Serializable

/**
 * Both counts are required; a response missing either fails to decode.
 */
@Serializable
data class FilmsRelationshipCounts(
    val watches: Int,
    val likes: Int,
) : java.io.Serializable
