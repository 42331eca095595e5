/*
 * Provides extension helpers for the comment list adapter. Two accessors read the comment or its
 * creation time from any CommentCell and return null for a loading cell. labelFor picks the text
 * for a comment row from its block and removal flags, or renders its HTML body. The tap,
 * long-press and member helpers each either install or clear handlers, so rebinding a recycled row
 * replaces whatever was set before.
 */
@file:JvmName("CommentsListAdapterKt")

package com.zalsanex.zalsanex.ui.item

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.blockedByOwner
import com.zalsanex.zalsanex.api.extensions.comment
import com.zalsanex.zalsanex.api.extensions.deleted
import com.zalsanex.zalsanex.api.extensions.editableWindowExpiresIn
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.removedByAdmin
import com.zalsanex.zalsanex.api.extensions.removedByContentOwner
import com.zalsanex.zalsanex.api.extensions.whenCreated
import com.zalsanex.zalsanex.databinding.ItemCommentBinding
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener

import kotlin.time.Instant

/**
 * Returns null only for Loading, which lets callers treat every other cell the same, for example
 * when matching comments by id.
 */
val CommentCell.commentOrNull: AbstractComment?
    get() = when (this) {
        is CommentCell.Collapsed -> comment
        is CommentCell.ExpandedCollapsable -> comment
        is CommentCell.FadedExpandedCollapsable -> comment
        is CommentCell.Expanded -> comment
        is CommentCell.FadedExpanded -> comment
        is CommentCell.Loading -> null
    }

/**
 * The creation time comes from the same comment as commentOrNull, and is null only for Loading.
 */
val CommentCell.creationDateOrNull: Instant?
    get() = when (this) {
        is CommentCell.Collapsed -> comment.whenCreated
        is CommentCell.ExpandedCollapsable -> comment.whenCreated
        is CommentCell.FadedExpandedCollapsable -> comment.whenCreated
        is CommentCell.Expanded -> comment.whenCreated
        is CommentCell.FadedExpanded -> comment.whenCreated
        is CommentCell.Loading -> null
    }

/**
 * Used in the third-person label texts; for a ReviewComment the label reads "The review owner has
 * blocked the author of this comment."
 */
private val AbstractComment.memberDescription: String
    get() = when (this) {
        is AbstractComment.ListComment -> "list owner"
        is AbstractComment.ReviewComment -> "review owner"
        is AbstractComment.StoryComment -> "story owner"
        is AbstractComment.Unknown -> "content owner"
    }

internal fun ItemCommentBinding.labelFor(
    comment: AbstractComment,
    userIsContentOwner: Boolean,
): CharSequence = comment.run {
    // The first true condition wins. For example, a comment that is both deleted and
    // removedByAdmin shows the author-removal text. A block by the viewer counts only when logged
    // in; otherwise the owner-block check is tried next.
    when {
        blocked && CurrentMemberManager.loggedIn() -> "You’ve blocked the author of this comment."
        blockedByOwner -> when {
            userIsContentOwner -> "You’ve blocked the author of this comment."
            else -> "The $memberDescription has blocked the author of this comment."
        }

        removedByContentOwner -> when {
            userIsContentOwner -> "You’ve removed this comment."
            else -> "The $memberDescription has removed this comment."
        }

        deleted -> "The author has removed this comment."
        removedByAdmin -> "A Zalsanex moderator has removed this comment."
        else -> comment.comment?.let { html ->
            val labelText: SpannableString = TextViewHelper.createSpannableStringFromHTML(html)
            // LinkMovementMethod makes the links in the rendered HTML respond to taps. When the
            // comment body is null, the label falls back to an empty string.
            commentLabel.movementMethod = LinkMovementMethod.getInstance()
            TextViewHelper.processString(labelText)
        } ?: ""
    }
}

internal fun ItemCommentBinding.configureLongPress(
    comment: AbstractComment,
    listener: CommentSelectionListener?,
    isCollapsable: Boolean,
) {
    // This only matters in combination with the edit window on the next line.
    val authorIsCurrentMember = comment.member.id == CurrentMemberManager.memberId
    // A null window is treated as 0, which means the comment is no longer editable.
    val stillEditable = (comment.editableWindowExpiresIn ?: 0L) > 0L
    // For example, your own comment with editableWindowExpiresIn 30 stays long-clickable, but with
    // null or 0 it does not. Other members' comments stay long-clickable unless the row is
    // collapsable.
    if (isCollapsable || (authorIsCurrentMember && !stillEditable)) {
        root.setOnLongClickListener(null)
        commentLabel.setOnLongClickListener(null)
        root.isLongClickable = false
    } else {
        // Returning false when there is no listener leaves the long press unconsumed.
        root.setOnLongClickListener {
            listener?.let {
                it.commentLongPressed(comment)
                true
            } ?: false
        }
        // The label gets its own handler so a long press on the text reaches the same callback as
        // the row.
        commentLabel.setOnLongClickListener {
            listener?.let {
                it.commentLongPressed(comment)
                true
            } ?: false
        }
        root.isLongClickable = true
    }
}

internal fun ItemCommentBinding.configureTap(
    comment: AbstractComment,
    collapsableCellSelectionListener: CollapsableCellSelectionListener?,
    isCollapsable: Boolean,
) {
    // In a collapsable row, a tap on either the row or the text collapses the comment by id.
    if (isCollapsable) {
        root.setOnClickListener { collapsableCellSelectionListener?.collapseCell(comment.id) }
        commentLabel.setOnClickListener { collapsableCellSelectionListener?.collapseCell(comment.id) }
    } else {
        // Listeners are cleared so a recycled row that was collapsable earlier stops collapsing.
        root.setOnClickListener(null)
        commentLabel.setOnClickListener(null)
    }
}

internal fun View.addMemberSelectionListeners(
    member: MemberSummary,
    listener: MemberSelectionListener?,
) {
    setOnClickListener { listener?.memberSelected(member) }
    // The long press is consumed only when a listener exists; a tap calls memberSelected whenever
    // the listener is non-null.
    setOnLongClickListener {
        listener?.let {
            it.memberLongClicked(member)
            true
        } ?: false
    }
}
