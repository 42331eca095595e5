/*
 * Shows a bottom sheet with report and block or unblock actions for one comment, passed as an
 * AbstractComment under ARG_COMMENT. onViewCreated reads the comment and fills the title and
 * subtitle only when someone other than the current member wrote it. It then sends both button
 * taps to the host's Listener and attaches the inherited sheet callback to the parent's
 * BottomSheetBehavior. The view binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.blocked
import com.zalsanex.zalsanex.api.extensions.member
import com.zalsanex.zalsanex.api.extensions.whenCreated
import com.zalsanex.zalsanex.databinding.FragmentCommentFlagActionsBinding
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

class CommentActionsFragment : AbstractZalsanexBottomSheetFragment() {

    /**
     * Host-side actions. Each call passes the fragment itself, so the host can read its arguments
     * or dismiss it.
     */
    interface Listener {
        fun reportComment(fragment: CommentActionsFragment)
        fun blockMember(fragment: CommentActionsFragment)
    }

    /**
     * Set by the host before the sheet is shown. While it is null, taps on either button do
     * nothing.
     */
    var listener: Listener? = null

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared in onDestroyView so the
     * destroyed view hierarchy is not kept alive.
     */
    private var binding: FragmentCommentFlagActionsBinding? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCommentFlagActionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.apply {
            // Missing arguments and a missing or wrongly typed ARG_COMMENT value all lead to null
            // here.
            val abstractComment: AbstractComment? = if (arguments != null) {
                arguments?.getSafeSerializable(ARG_COMMENT, AbstractComment::class.java)
            } else {
                null
            }

            // Without a comment the sheet has nothing to act on, so view creation fails with an
            // exception instead of showing an empty sheet.
            if (abstractComment == null) {
                throw IllegalArgumentException("Comment not found")
            }

            val commentMember = abstractComment.member
            // The member id is compared with the signed-in member's id. For your own comment only
            // the report action is offered.
            val commentMemberIsCurrentMember =
                commentMember.id == CurrentMemberManager.memberId

            // Title and subtitle are only set for other members' comments. For your own comment
            // they keep whatever the layout declares.
            if (!commentMemberIsCurrentMember) {
                buttonBlockMember.visibility = View.VISIBLE
                titleView.text = getString(
                    R.string.comment_action_sheet_title,
                    commentMember.displayName.possessified,
                )
                // The creation instant is converted to the device's current time zone before
                // formatting, so the shown time follows the phone's settings.
                subtitleView.text = dateFormatter.format(
                    abstractComment
                        .whenCreated
                        .toLocalDateTime(TimeZone.currentSystemDefault())
                )

                // Only the label changes with the blocked flag. Both labels trigger the same
                // blockMember call, so the host decides whether to block or unblock.
                if (abstractComment.blocked) {
                    buttonBlockMember.text = context
                        ?.getText(R.string.action_unblock_member)
                } else {
                    buttonBlockMember.text = context?.getText(R.string.action_block_member)
                }
            } else {
                buttonBlockMember.visibility = View.GONE
            }

            // Report is shown in every case, including for the member's own comments.
            buttonReport.visibility = View.VISIBLE

            buttonBlockMember.setOnClickListener {
                listener?.blockMember(this@CommentActionsFragment)
            }

            buttonReport.setOnClickListener {
                listener?.reportComment(this@CommentActionsFragment)
            }

            // Hook the dialog into the behavior
            (binding!!.root.parent as View).let {
                // The callback is attached only when the parent is a CoordinatorLayout child whose
                // behavior is a BottomSheetBehavior. In any other container the sheet works
                // without it. bottomSheetBehavior and bottomSheetCallback are not declared in this
                // class.
                val layoutParams = it.layoutParams
                if (layoutParams is CoordinatorLayout.LayoutParams) {
                    val behavior = layoutParams.behavior
                    if (behavior != null && behavior is BottomSheetBehavior<*>) {
                        bottomSheetBehavior = behavior
                        bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so view references do not outlive the view.
        binding = null
    }

    companion object {
        /**
         * Argument key. Its value must be a serializable AbstractComment, or onViewCreated throws.
         */
        const val ARG_COMMENT = "ARG_COMMENT"
        const val TAG = "CommentActionsFragment"
    }

    /**
     * Zero-padded 12-hour time with the marker directly after the minutes, then abbreviated
     * English month, day and year. For example, 15:07 renders as "03:07PM", followed by ", Mar"
     * and the zero-padded day and year.
     */
    private val dateFormatter: DateTimeFormat<LocalDateTime> = LocalDateTime.Format {
        amPmHour()
        char(':')
        minute()
        amPmMarker("AM", "PM")
        char(',')
        char(' ')
        monthName(MonthNames.ENGLISH_ABBREVIATED)
        char(' ')
        dayOfMonth()
        char(',')
        char(' ')
        year()
    }
}
