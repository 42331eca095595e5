/*
 * Shows a summary of one film log entry: the owner's short name, a rating, the review text or a
 * spoiler placeholder, and the member avatar. newInstance puts the entry and two selection
 * listeners into plain fields, and onViewCreated later reads them to fill the inflated layout. The
 * view binding lives only between onCreateView and onDestroyView. When the binding or the entry is
 * missing, the layout is left exactly as it was inflated. Taps and long presses on the avatar go
 * to the member listener, and those on the row root go to the log entry listener.
 */
package com.zalsanex.zalsanex.ui.fragments.logentries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.databinding.ItemLogentriesReviewListBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener

class ReviewSummaryFragment : AbstractZalsanexFragment() {
    private var logEntry: FilmLogEntry? = null

    private var memberSelectionListener: MemberSelectionListener? = null

    private var logEntrySelectionListener: LogEntrySelectionListener? = null
    /**
     * Non-null only while the view exists. onDestroyView clears it so the fragment doesn't keep a
     * reference to the destroyed view hierarchy.
     */
    private var binding: ItemLogentriesReviewListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ItemLogentriesReviewListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both guards return without binding anything, for example when the fragment was built
        // without newInstance and logEntry is still null.
        val safeBinding = binding ?: return
        val safeLogEntry = logEntry ?: return

        safeBinding.userName.text = safeLogEntry.owner.shortName

        val rated = RatedLogEntry(safeLogEntry)
        safeBinding.ratingView.setRated(rated)

        val safeReview = safeLogEntry.review
        if (safeReview != null) {
            // A null relationship skips the spoiler branch. A spoiler review with no relationship
            // shows its full text.
            val relationship = FilmHelper.getMyRelationship(safeLogEntry.film)
            // Hide spoiler reviews when the current member has a relationship with the film but hasn't watched it
            if (safeReview.containsSpoilers && relationship != null && !relationship.watched) {
                safeBinding.reviewTextView.visibility = View.GONE
                safeBinding.spoilerView.visibility = View.VISIBLE
                safeBinding.spoilerView.updateForFilmId(safeLogEntry.film.id)
            } else if (!safeReview.text.isBlank()) {
                // The review's HTML becomes a spannable string first, and processString then runs
                // on that result.
                val text = TextViewHelper.createSpannableStringFromHTML(safeReview.text)
                safeBinding.reviewTextView.text = TextViewHelper.processString(text)
            }
        } else {
            // With no review at all, any existing text is cleared.
            safeBinding.reviewTextView.text = ""
        }

        val owner = safeLogEntry.owner
        safeBinding.memberAvatar.setImage(owner.avatar)

        safeBinding.memberAvatar.setOnClickListener { memberSelectionListener?.memberSelected(owner) }
        safeBinding.memberAvatar.setOnLongClickListener {
            memberSelectionListener?.memberLongClicked(owner)
            // Returning true marks the long press as consumed, so the click listener doesn't also
            // fire.
            true
        }

        safeBinding.root.setOnClickListener { logEntrySelectionListener?.logEntrySelected(safeLogEntry) }
        safeBinding.root.setOnLongClickListener {
            logEntrySelectionListener?.logEntryLongClicked(safeLogEntry)
            true
        }
    }

    companion object {
        fun newInstance(
            logEntry: FilmLogEntry,
            logEntrySelectionListener: LogEntrySelectionListener,
            memberSelectionListener: MemberSelectionListener,
        ): ReviewSummaryFragment {
            // The fields are set right after construction, before any lifecycle callback, so
            // onViewCreated finds them populated.
            val reviewSummaryFragment = ReviewSummaryFragment()
            reviewSummaryFragment.logEntry = logEntry
            reviewSummaryFragment.logEntrySelectionListener = logEntrySelectionListener
            reviewSummaryFragment.memberSelectionListener = memberSelectionListener
            return reviewSummaryFragment
        }
    }

}
