/*
 * Models one member following another as an activity record.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Serializable through kotlinx.serialization and java.io alike.
 */
@Serializable
data class FollowActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val followed: MemberSummary,
) : IAbstractActivity, java.io.Serializable
