/*
 * Request body holding the new comment text; serializable by both kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentUpdateRequest(
    val comment: String
) : java.io.Serializable
