package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * MemberRelationshipUpdateRequest
 *
 * Member relationship update request
 *
 * @param following If true, the current member wishes to follow the specified member
 * @param blocking If true, the current member wishes to block the specified member
 */

@Serializable
data class MemberRelationshipUpdateRequest(
    /* If true, the current member wishes to follow the specified member */
    val following: kotlin.Boolean? = null,
    /* If true, the current member wishes to block the specified member */
    val blocking: kotlin.Boolean? = null,
    val closeFriend: kotlin.Boolean? = null
) : java.io.Serializable
