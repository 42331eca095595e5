/*
 * Models an activity record that pairs a member and creation time with a production log entry and
 * one review comment.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * The time and log entry fields use explicit custom serializers.
 */
@Serializable
data class ReviewCommentActivity(
    override val member: MemberSummary,
    @Serializable(Instant.Serializer::class)
    override val whenCreated: Instant,
    @Serializable(ProductionLogEntry.Serializer::class)
    val review: ProductionLogEntry,
    val comment: ReviewComment,
    ) : IAbstractActivity, java.io.Serializable
