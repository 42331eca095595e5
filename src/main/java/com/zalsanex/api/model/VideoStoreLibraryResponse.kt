/*
 * Library result model: a required list of product–relationship pairs, with next and itemCount
 * defaulting to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
public data class VideoStoreLibraryResponse(
    public val next: String? = null,
    public val items: List<VideoStoreProductRelationshipPair>,
    public val itemCount: Int? = null,
) : java.io.Serializable
