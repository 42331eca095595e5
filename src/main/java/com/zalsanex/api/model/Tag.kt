/*
 * Tag with a required code and display text; the deprecated tag defaults to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Tag(
    @Deprecated("This property is deprecated.") val tag: String? = null,
    val code: String,
    val displayTag: String,
) : java.io.Serializable
