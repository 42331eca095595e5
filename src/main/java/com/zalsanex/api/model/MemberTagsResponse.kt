package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Container for a list of [MemberTag]s.
 */
@Serializable
data class MemberTagsResponse(
    val items: List<MemberTag>,
    val itemCount: Int? = null,
) : java.io.Serializable
