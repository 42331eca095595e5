/*
 * Extension properties read the comment, or its creation instant via whenCreated, out of any
 * comment cell; the loading cell carries no comment, so both return null for it.
 */
@file:JvmName("CommentDiffableRecyclerViewAdapterKt")

package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.whenCreated

import kotlinx.datetime.Instant

/**
 * The five comment-carrying variants return their comment, whatever their display state.
 */
val CommentCell.commentOrNull: AbstractComment?
    get() {
        return when (this) {
            is CollapsedCommentCell -> this.comment
            is ExpandedCollapsableCommentCell -> this.comment
            is FadedExpandedCollapsableCommentCell -> this.comment
            is ExpandedCommentCell -> this.comment
            is FadedExpandedCommentCell -> this.comment
            is LoadingCell -> null
        }
    }

/**
 * Same branches as commentOrNull, reading whenCreated from each comment.
 */
val CommentCell.creationDateOrNull: Instant?
    get() {
        return when (this) {
            is CollapsedCommentCell -> this.comment.whenCreated
            is ExpandedCollapsableCommentCell -> this.comment.whenCreated
            is FadedExpandedCollapsableCommentCell -> this.comment.whenCreated
            is ExpandedCommentCell -> this.comment.whenCreated
            is FadedExpandedCommentCell -> this.comment.whenCreated
            is LoadingCell -> null
        }
    }
