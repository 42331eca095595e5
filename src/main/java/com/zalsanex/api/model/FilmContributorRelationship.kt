package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A member's relationship to the films of one contribution type of a contributor.
 */
@Serializable
data class FilmContributorRelationship(
    val type: ContributionType,
    val relationship: FilmsRelationship,
) : java.io.Serializable
