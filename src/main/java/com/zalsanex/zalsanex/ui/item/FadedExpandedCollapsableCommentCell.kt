/*
 * Holds one comment as a cell. Its identifier and listIdentifier default to the comment's id and
 * that id's hash.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id

data class FadedExpandedCollapsableCommentCell(val comment: AbstractComment, override val identifier: String = comment.id, override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell
