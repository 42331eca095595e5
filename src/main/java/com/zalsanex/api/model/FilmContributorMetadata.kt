package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Film counts of one contribution type in a film contributions response.
 */
@Serializable
data class FilmContributorMetadata(
    val type: ContributionType? = null,
    val data: FilmsMetadata,
) : java.io.Serializable
