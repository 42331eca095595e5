package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 *  The images for a content item, at various sizes.
 */
@Serializable
data class Image(
    val sizes: List<ImageSize>,
) : java.io.Serializable
