package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * The story property has no default, so decoding fails when the payload omits it.
 */
@Serializable
public data class StoryActivity(
    override val member: MemberSummary, // The member that performed the action that created this activity item.
    override val whenCreated: Instant, // When the activity item was created.
    val story: StorySummary
) : IAbstractActivity, java.io.Serializable
