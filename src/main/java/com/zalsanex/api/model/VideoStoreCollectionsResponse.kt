/*
 * Wraps a list of collections; next and itemCount default to null when absent, but items is
 * required.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class VideoStoreCollectionsResponse(
  val next: String? = null,
  val items: List<VideoStoreCollection>,
  val itemCount: Int? = null,
): java.io.Serializable
