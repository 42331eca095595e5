/*
 * Comment cell for a collapsed comment; its identifier defaults to the comment id and its
 * listIdentifier to that id's hash code.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id

data class CollapsedCommentCell(
    val comment: AbstractComment,
    override val identifier: String = comment.id,
    override val listIdentifier: Long = identifier.hashCode().toLong()
) : CommentCell
