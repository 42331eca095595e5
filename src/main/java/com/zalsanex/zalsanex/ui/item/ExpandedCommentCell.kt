/*
 * Wraps one comment as a cell. Its identifier defaults to the comment's id, and its listIdentifier
 * defaults to that identifier's hash widened to Long.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id

data class ExpandedCommentCell(val comment: AbstractComment, override val identifier: String = comment.id, override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell
