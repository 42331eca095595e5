/*
 * Wraps a single comment as a cell. The identifier falls back to the comment's id, and the
 * listIdentifier to its hash as Long.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id

data class FadedExpandedCommentCell(val comment: AbstractComment, override val identifier: String = comment.id, override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell
