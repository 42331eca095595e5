package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * The story and comment properties default to null, so payloads may omit either, and callers must
 * null-check both.
 */
@Serializable
public data class StoryCommentActivity(
    override val member: MemberSummary, // The member that performed the action that created this activity item.
    override val whenCreated: Instant, // When the activity item was created.
    val story: StorySummary? = null,
    val comment: StoryComment? = null
) : IAbstractActivity, java.io.Serializable
