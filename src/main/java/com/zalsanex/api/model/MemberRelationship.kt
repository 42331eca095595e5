package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * The authenticated member's relationship to another member.
 */
@Serializable
data class MemberRelationship(
    val following: Boolean,
    val followedBy: Boolean,
    val blocking: Boolean,
    val closeFriend: Boolean = false,
    val closeFriendedBy: Boolean = false,
) : java.io.Serializable
