/*
 * Shows a list of comment cells in a RecyclerView using three row layouts: a full comment, a
 * hidden-comment placeholder and a loading spinner. getItemViewType maps each CommentCell subtype
 * to a ViewTypes ordinal, and onCreateViewHolder inflates the matching binding. onBindViewHolder
 * then casts the holder back and fills it in. Faded variants are drawn at half opacity, and
 * collapsable variants collapse on tap and ignore long presses. Comment rows are filled by
 * configure, which calls the label and listener helpers in CommentsListAdapterKt. contentOwnerID
 * is read only at bind time, so a change to it affects only rows bound afterwards.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.databinding.ItemCommentBinding
import com.zalsanex.zalsanex.databinding.ItemHiddenCommentBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.helpers.CommentHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.CommentSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter

/**
 * Each listener is optional, and when one is null its gesture does nothing. contentOwnerID is
 * compared with the current member's id on every bind to choose first-person or third-person
 * moderation text.
 */
class CommentsListAdapter(
    private val memberSelectionListener: MemberSelectionListener?,
    private val commentSelectionListener: CommentSelectionListener?,
    private val collapsableCellSelectionListener: CollapsableCellSelectionListener?,
    var contentOwnerID: String? = null,
) : BasicListAdapter<CommentCell>() {
    /**
     * All four expanded variants share one layout, so a recycled row can switch between faded and
     * collapsable states without new inflation. This when has no else branch, so a new CommentCell
     * subtype will not compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CommentCell.Expanded,
        is CommentCell.FadedExpanded,
        is CommentCell.ExpandedCollapsable,
        is CommentCell.FadedExpandedCollapsable,
        -> ViewTypes.EXPANDED.ordinal

        is CommentCell.Collapsed -> ViewTypes.COLLAPSED.ordinal
        is CommentCell.Loading -> ViewTypes.LOADING.ordinal
    }

    /**
     * viewType is always an ordinal produced by getItemViewType, and entries[viewType] turns it
     * back into the enum; any other integer would throw an index error.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = when (ViewTypes.entries[viewType]) {
        ViewTypes.EXPANDED -> {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val binding = ItemCommentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            ExpandedCommentViewHolder(binding)
        }

        ViewTypes.COLLAPSED -> {
            val binding = ItemHiddenCommentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            CollapsedCommentViewHolder(binding)
        }

        ViewTypes.LOADING -> {
            val binding = ItemLoadingIndicatorBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            LoadingViewHolder(binding)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Each cast below depends on getItemViewType giving this subtype the matching layout. A
        // mismatch between the two methods would raise a ClassCastException here.
        when (val item = getItem(position)) {
            is CommentCell.Collapsed -> {
                (holder as CollapsedCommentViewHolder).binding.root.setOnClickListener {
                    // The placeholder row has no other bound content; tapping it asks the listener
                    // to expand the comment with this id.
                    collapsableCellSelectionListener?.expandCell(item.comment.id)
                }
            }

            is CommentCell.Expanded -> {
                val holder = holder as ExpandedCommentViewHolder
                holder.binding.configure(item.comment)
                // Alpha is always reset because a recycled holder may still be at 0.5 from an
                // earlier faded cell.
                holder.binding.root.alpha = 1.0f
            }

            is CommentCell.FadedExpanded -> {
                val holder = holder as ExpandedCommentViewHolder
                holder.binding.configure(item.comment)
                holder.binding.root.alpha = 0.5f
            }

            is CommentCell.ExpandedCollapsable -> {
                val holder = holder as ExpandedCommentViewHolder
                // Passing true makes a tap on the row collapse it and removes long-press handling.
                holder.binding.configure(item.comment, true)
                holder.binding.root.alpha = 1.0f
            }

            is CommentCell.FadedExpandedCollapsable -> {
                val holder = holder as ExpandedCommentViewHolder
                holder.binding.configure(item.comment, true)
                holder.binding.root.alpha = 0.5f
            }

            is CommentCell.Loading -> {
                val holder = holder as LoadingViewHolder
                // The spinner is made visible and restarted on every bind, since a recycled
                // loading row may have been hidden or stopped.
                holder.binding.spinner.visibility = View.VISIBLE
                holder.binding.spinner.start()
            }
        }
    }

    /**
     * Every field and listener is set or cleared on each call, so a recycled row never keeps the
     * handlers of the comment it showed before.
     */
    private fun ItemCommentBinding.configure(
        comment: AbstractComment,
        isCollapsable: Boolean = false,
    ) {
        memberAvatar.setImage(comment.member.avatar)
        memberLabel.text =
            StringTransformations.enforceLeftToRight(comment.member.shortName)
        timeLabel.text = CommentHelper.timeSinceCommentPosted(comment)
        // For example, when the current member id equals contentOwnerID, a comment removed by the
        // owner reads "You’ve removed this comment." Otherwise it reads "The story owner has
        // removed this comment." for a story comment.
        commentLabel.text =
            labelFor(comment, CurrentMemberManager.memberId == contentOwnerID)

        // add touch/long press listeners
        listOf(
            memberAvatar,
            memberLabel,
            timeLabel,
        ).forEach { it.addMemberSelectionListeners(comment.member, memberSelectionListener) }

        // Both calls receive the same isCollapsable flag: collapsable rows collapse on tap and are
        // not long-clickable.
        configureTap(comment, collapsableCellSelectionListener, isCollapsable)
        configureLongPress(comment, commentSelectionListener, isCollapsable)
    }

    /**
     * Each holder only exposes its binding so onBindViewHolder can reach the inflated views.
     */
    private class CollapsedCommentViewHolder(val binding: ItemHiddenCommentBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class ExpandedCommentViewHolder(val binding: ItemCommentBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class LoadingViewHolder(val binding: ItemLoadingIndicatorBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Only the ordinals are used, as the integer view types RecyclerView passes back to
     * onCreateViewHolder.
     */
    enum class ViewTypes {
        EXPANDED, COLLAPSED, LOADING
    }

    companion object {
        private const val TAG = "📰📝♻🔌"
    }
}
