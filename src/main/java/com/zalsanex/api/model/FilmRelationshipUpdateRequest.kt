package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

/**
 * Request to update viewer's film relationship.
 */
@Serializable
data class FilmRelationshipUpdateRequest(
    val watched: Boolean? = null,
    val liked: Boolean? = null,
    val rating: Nullable<Double>? = null,
    val inWatchlist: Boolean? = null,
) : java.io.Serializable
