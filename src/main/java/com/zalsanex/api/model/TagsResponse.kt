/*
 * Holds a list of tag strings plus an optional count, which is null when omitted.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class TagsResponse(
    val items: List<String>,
    val itemCount: Int? = null,
) : java.io.Serializable
