/*
 * Binds a list of comment cells to three row layouts: full comment rows, hidden-comment
 * placeholders and a loading spinner. getItemViewType maps each cell variant to a ViewTypes
 * ordinal, onCreateViewHolder turns that ordinal back into the matching holder, and
 * onBindViewHolder casts the holder and fills it. Full rows go through
 * expandedCommentCellViewHolderBinding, which sets the author, text and time, may swap the text
 * for a block or removal notice, and wires long-press and tap handlers. Taps on hidden or
 * collapsable rows go to the collapsable-cell listener by comment id; member and comment gestures
 * go to the other two listeners.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.blockedByOwner
import com.zalsanex.zalsanex.api.extensions.comment
import com.zalsanex.zalsanex.api.extensions.deleted
import com.zalsanex.zalsanex.api.extensions.editableWindowExpiresIn
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.removedByAdmin
import com.zalsanex.zalsanex.api.extensions.removedByContentOwner
import com.zalsanex.zalsanex.databinding.ItemCommentBinding
import com.zalsanex.zalsanex.databinding.ItemHiddenCommentBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.helpers.CommentHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter

/**
 * All three listeners may be null; a gesture then does nothing or, for long presses, returns false
 * so the press is not consumed.
 */
class CommentDiffableRecyclerViewAdapter(private val memberSelectionListener: MemberSelectionListener?,
                                         private val commentSelectionListener: CommentSelectionListener?,
                                         private val collapsableCellSelectionListener: CollapsableCellSelectionListener?) :
    BasicListAdapter<CommentCell>() {

    companion object {
        private const val TAG = "\ud83d\udcf0\ud83d\udcdd\u267b\ud83d\udd0c"
    }

    enum class ViewTypes {
        EXPANDED,
        COLLAPSED,
        LOADING
    }

    /**
     * Compared with the current member id to choose between first-person messages and owner-worded
     * notices; a viewer counts as the owner only when their id equals this value.
     */
    var contentOwnerID: String? = null

    private class ExpandedCommentViewHolder(val binding: ItemCommentBinding) : RecyclerView.ViewHolder(binding.root)
    private class CollapsedCommentViewHolder(val binding: ItemHiddenCommentBinding) : RecyclerView.ViewHolder(binding.root)
    private class LoadingViewHolder(val binding: ItemLoadingIndicatorBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Four of the six cell variants share the EXPANDED layout; fading and collapsability are
     * applied at bind time rather than through separate view types.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CommentCell.Expanded -> ViewTypes.EXPANDED.ordinal
            is CommentCell.FadedExpanded -> ViewTypes.EXPANDED.ordinal
            is CommentCell.Collapsed -> ViewTypes.COLLAPSED.ordinal
            is CommentCell.ExpandedCollapsable -> ViewTypes.EXPANDED.ordinal
            is CommentCell.FadedExpandedCollapsable -> ViewTypes.EXPANDED.ordinal
            is CommentCell.Loading -> ViewTypes.LOADING.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // viewType is an ordinal produced by getItemViewType, so indexing values() recovers the
        // same ViewTypes entry.
        when (ViewTypes.values()[viewType]) {
            ViewTypes.EXPANDED -> {
                viewHolder = ExpandedCommentViewHolder(
                    ItemCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            ViewTypes.COLLAPSED -> {
                viewHolder = CollapsedCommentViewHolder(
                    ItemHiddenCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            ViewTypes.LOADING -> {
                viewHolder = LoadingViewHolder(
                    ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class created for its view type; a mismatched holder
        // would make the cast throw ClassCastException.
        when (val commentCell = getItem(position)) {
            is CommentCell.Expanded -> {
                holder as ExpandedCommentViewHolder
                holder.expandedCommentCellViewHolderBinding(commentCell.comment)
                // Alpha is set on every bind because holders are recycled; a row last shown faded
                // at 0.5 would otherwise stay faded.
                holder.binding.root.alpha = 1.0f
            }
            is CommentCell.FadedExpanded -> {
                holder as ExpandedCommentViewHolder
                holder.expandedCommentCellViewHolderBinding(commentCell.comment)
                holder.binding.root.alpha = 0.5f
            }
            is CommentCell.Collapsed -> {
                holder as CollapsedCommentViewHolder

                // The hidden row shows no comment content; tapping it asks the listener to expand
                // the comment with this id.
                holder.binding.root.setOnClickListener {
                    collapsableCellSelectionListener?.expandCell(commentCell.comment.id)
                }
            }
            is CommentCell.ExpandedCollapsable -> {
                holder as ExpandedCommentViewHolder
                // Passing true marks the row as collapsable: taps collapse it and the long-press
                // handlers are turned off.
                holder.expandedCommentCellViewHolderBinding(commentCell.comment, true)
                holder.binding.root.alpha = 1.0f
            }
            is CommentCell.FadedExpandedCollapsable -> {
                holder as ExpandedCommentViewHolder
                holder.expandedCommentCellViewHolderBinding(commentCell.comment, true)
                holder.binding.root.alpha = 0.5f
            }
            is CommentCell.Loading -> {
                holder as LoadingViewHolder
                holder.binding.spinner.visibility = View.VISIBLE
                holder.binding.spinner.start()
            }
        }
    }

    private fun ExpandedCommentViewHolder.expandedCommentCellViewHolderBinding(
        comment: AbstractComment,
        isCollapsable: Boolean = false
    ) {
        val commentAuthorMember = comment.member

        // A missing author gives an empty name label, and the avatar receives null.
        binding.memberLabel.text = StringTransformations.enforceLeftToRight(commentAuthorMember?.shortName ?: "")
        binding.memberAvatar.setImage(commentAuthorMember?.avatar)

        val commentText = comment.comment
        if (commentText != null) {
            // HTML comment text becomes a spannable, and LinkMovementMethod makes its links
            // respond to taps. This text can still be replaced by a notice further down.
            binding.commentLabel.text = TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(commentText))
            binding.commentLabel.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // Cleared so a recycled row does not keep the previous comment's text.
            binding.commentLabel.text = ""
        }

        binding.timeLabel.text = CommentHelper.timeSinceCommentPosted(comment)

        binding.memberAvatar.setOnClickListener {
            comment.member?.let {
                memberSelectionListener?.memberSelected(it)
            }
        }

        binding.divider.root.visibility = View.VISIBLE

        // Returns true only when a member listener exists, consuming the long press even if the
        // comment has no member.
        binding.memberAvatar.setOnLongClickListener {
            if (memberSelectionListener != null) {
                comment.member?.let {
                    memberSelectionListener.memberLongClicked(it)
                }
                true
            } else {
                false
            }
        }

        // Notices are checked in order: blocked by the viewer, blocked by the content owner,
        // removed by the owner, deleted by the author, removed by a moderator; the first match
        // wins. For example, a comment both deleted and removed by an admin shows the
        // author-removal text. With no match the text set above is kept.
        binding.commentLabel.text = when {
            comment.blocked && CurrentMemberManager.loggedIn() -> {
                "You’ve blocked the author of this comment."
            }
            comment.blockedByOwner -> {
                // Example: a logged-out viewer of a blocked review comment sees the review-owner
                // notice, while the logged-in owner sees the first-person notice.
                if (!CurrentMemberManager.loggedIn() || CurrentMemberManager.memberId != contentOwnerID) {
                    when(comment) {
                        is AbstractComment.ReviewComment -> "The review owner has blocked the author of this comment."
                        is AbstractComment.ListComment -> "The list owner has blocked the author of this comment."
                        is AbstractComment.StoryComment -> "The story author has blocked the author of this comment."
                        is AbstractComment.Unknown -> "The content owner has blocked the author of this comment."
                    }
                } else {
                    // The current member owns the content and is the one who blocked the author
                    "You’ve blocked the author of this comment."
                }
            }
            comment.removedByContentOwner -> {
                if (CurrentMemberManager.loggedIn() && CurrentMemberManager.memberId == contentOwnerID) {
                    "You’ve removed this comment."
                } else {
                    when(comment) {
                        is AbstractComment.ReviewComment -> "The review owner has removed this comment."
                        is AbstractComment.ListComment -> "The list owner has removed this comment."
                        is AbstractComment.StoryComment -> "The story author has removed this comment."
                        is AbstractComment.Unknown -> "The content owner has removed this comment."
                    }
                }
            }
            comment.deleted -> {
                "The author has removed this comment."
            }
            comment.removedByAdmin -> {
                "A Zalsanex moderator has removed this comment."
            }
            else -> binding.commentLabel.text
        }

        // Long-press actions apply to other members' comments, or to own comments still within the edit window
        val removeInteractions =
            comment.member?.id != CurrentMemberManager.memberId || (comment.editableWindowExpiresIn?.let { it > 0 }
                ?: false)

        // Example: an own comment whose editableWindowExpiresIn is 0 or null yields false, so
        // long-press handlers are removed; another member's comment yields true and gets them
        // unless the row is collapsable.
        if (!isCollapsable && removeInteractions) {
            // The label gets its own handler as well as the root, so a long press on the text also
            // reaches the listener.
            binding.root.setOnLongClickListener {
                if (commentSelectionListener != null) {
                    commentSelectionListener.commentLongPressed(comment)
                    true
                } else {
                    false
                }
            }

            binding.commentLabel.setOnLongClickListener {
                if (commentSelectionListener != null) {
                    commentSelectionListener.commentLongPressed(comment)
                    true
                } else {
                    false
                }
            }

            binding.root.isLongClickable = true
        } else {
            // Handlers are cleared explicitly so a recycled holder does not keep those of the
            // previous comment.
            binding.root.setOnLongClickListener(null)
            binding.commentLabel.setOnLongClickListener(null)
            binding.root.isLongClickable = false
        }

        if (isCollapsable) {
            // Tapping either the row or the text asks the listener to collapse this comment by id,
            // the reverse of expandCell on hidden rows.
            binding.root.setOnClickListener {
                collapsableCellSelectionListener?.collapseCell(comment.id)
            }

            binding.commentLabel.setOnClickListener {
                collapsableCellSelectionListener?.collapseCell(comment.id)
            }
        } else {
            binding.root.setOnClickListener(null)
            binding.commentLabel.setOnClickListener(null)
        }
    }
}
