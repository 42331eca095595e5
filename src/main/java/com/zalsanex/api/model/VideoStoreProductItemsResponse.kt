/*
 * Wraps a required item list; next and itemCount fall back to null when missing from input.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class VideoStoreProductItemsResponse(
    val next: String? = null,
    val items: List<VideoStoreProductItem>,
    val itemCount: Int? = null,
) : java.io.Serializable
