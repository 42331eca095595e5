/*
 * Activity holding a response string for a review, filling in IAbstractActivity's member and
 * whenCreated; the timestamp and the review each use an explicitly named serializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class ReviewResponseActivity(
    override val member: MemberSummary,
    override val whenCreated: @Serializable(Instant.Serializer::class) Instant,

    @Serializable(ProductionLogEntry.Serializer::class)
    val review: ProductionLogEntry,

    val response: String
) : IAbstractActivity, java.io.Serializable
