package com.zalsanex.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.collections.List

/** Response payload listing a film's contributions. */
@Serializable
data class FilmContributionsResponse(
    @SerialName("next") val next: String? = null,
    @SerialName("items") val items: List<FilmContribution>,
    @SerialName("itemCount") val itemCount: Int? = null,
    @SerialName("metadata") val metadata: List<FilmContributorMetadata>? = null,
    @SerialName("relationships") val relationships: List<FilmContributorMemberRelationship>? = null,
) : java.io.Serializable
