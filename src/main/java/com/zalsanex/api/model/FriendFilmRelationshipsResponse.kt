/*
 * Holds a list of member film viewing relationships plus watch and watch-list counts.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Decoding requires items, watchCount and watchListCount; a missing next or itemCount becomes
 * null.
 */
@Serializable
data class FriendFilmRelationshipsResponse(
    val next: String? = null,
    val items: List<MemberFilmViewingRelationship>,
    val itemCount: Int? = null,
    val watchCount: Int,
    val watchListCount: Int,
) : java.io.Serializable
