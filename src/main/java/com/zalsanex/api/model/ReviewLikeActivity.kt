package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Represents the activity of a member liking a review.
 */
@Serializable
data class ReviewLikeActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val review: ProductionLogEntry,
) : IAbstractActivity, java.io.Serializable
