package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * A member's watch state for a video store product item.
 */
@Serializable
data class MemberVideoStoreProductItemRelationship(
    val watchStartDate: Instant? = null,
    val watchProgressSeconds: Int? = null,
    val formattedWatchProgress: String? = null,
) : java.io.Serializable
