/*
 * Request body that carries comment text and works with both kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentCreationRequest(val comment: String) : java.io.Serializable
