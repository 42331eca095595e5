package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A member paired with that member's relationship to a film.
 */
@Serializable
public data class FilmsMemberRelationship(
    val member: MemberSummary,
    val relationship: FilmsRelationship,
) : java.io.Serializable
