/*
 * Response pairing the updated comment, decoded through AbstractComment's own serializer, with the
 * list of update messages.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class CommentUpdateResponse(
    @Serializable(with = AbstractComment.Serializer::class)
    val data: AbstractComment,
    val messages: List<CommentUpdateMessage>,
) : java.io.Serializable
