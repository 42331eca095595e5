/*
 * A serializable subtitle record where only name is required; language and kind default to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoStoreSubtitle(
    val name: String,
    val language: String? = null,
    val kind: String? = null,
) : java.io.Serializable
