/*
 * Describes the display states a comment can take in a list: collapsed, expanded, expanded with
 * collapse allowed and two faded variants, plus a loading placeholder. Each comment state defaults
 * its identifier to the comment's id and its listIdentifier to that id's hash as a Long. As a
 * result, cells for the same comment in different states share both values.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.util.FragCell

sealed interface CommentCell: FragCell {
    data class Collapsed(val comment: AbstractComment,
                         override val identifier: String = comment.id,
                         override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell
    data class Expanded(val comment: AbstractComment,
                        override val identifier: String = comment.id,
                        override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell

    /**
     * Every Loading cell built with defaults shares one fixed identifier, and so one
     * listIdentifier.
     */
    data class Loading(override val identifier: String = "CommentLoadingCell",
                       override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell

    data class ExpandedCollapsable(val comment: AbstractComment,
                        override val identifier: String = comment.id,
                        override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell

    data class FadedExpanded(val comment: AbstractComment,
                             override val identifier: String = comment.id,
                             override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell

    data class FadedExpandedCollapsable(val comment: AbstractComment,
                                        override val identifier: String = comment.id,
                                        override val listIdentifier: Long = identifier.hashCode().toLong()) : CommentCell
}
