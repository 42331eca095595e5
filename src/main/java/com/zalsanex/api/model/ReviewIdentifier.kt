package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Represents the identifying information for a review.
 *
 * @property id the unique identifier of the review.
 */
@Serializable
data class ReviewIdentifier(
    val id: String,
) : java.io.Serializable
