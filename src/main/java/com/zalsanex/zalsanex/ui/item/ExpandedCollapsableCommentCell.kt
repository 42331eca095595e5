/*
 * Comment cell for an expanded, collapsible comment; its identifier defaults to the comment id and
 * its listIdentifier to that string's hash code widened to Long.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id

data class ExpandedCollapsableCommentCell(
    val comment: AbstractComment,
    override val identifier: String = comment.id,
    override val listIdentifier: Long = identifier.hashCode().toLong()
) : CommentCell
