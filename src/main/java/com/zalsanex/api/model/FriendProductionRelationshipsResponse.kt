/*
 * Carries member viewing relationships, an optional next value and item count, and required watch
 * and watch-list counts.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When decoding, next and itemCount may be absent and then become null; the other fields must be
 * present.
 */
@Serializable
data class FriendProductionRelationshipsResponse(
    val next: String? = null,
    val items: List<MemberProductionViewingRelationship>,
    val itemCount: Int? = null,
    val watchCount: Int,
    val watchListCount: Int,
) : java.io.Serializable
