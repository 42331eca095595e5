/*
 * Shows the text of a film review taken from the log entry in ReviewViewModel's reviewResults. The
 * fragment collects that flow while its view is at least started, hiding the whole layout until a
 * result with a log entry arrives. Each emission goes to updateViewsForLogEntry, which decides
 * whether a spoiler cover hides the text, chooses between translated and original text, renders it
 * from HTML and marks moderated reviews.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.databinding.FragmentReviewContentBinding
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.views.SpoilerView
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.launch

class ReviewContentFragment : Fragment() {

    private val viewModel: ReviewViewModel by destinationViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so updates arriving without a view do
     * nothing.
     */
    private var binding: FragmentReviewContentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localBinding = FragmentReviewContentBinding.inflate(inflater, container, false).also { binding = it }
        // Stays hidden until the first usable emission, so an empty layout never shows.
        localBinding.root.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection below STARTED and restarts it when the view is
            // started again.
            viewModel.reviewResults
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { results ->
                    val logEntry = results?.logEntry

                    // A missing result and a result without a log entry are treated the same: the
                    // layout is hidden.
                    if (results == null || logEntry == null) {
                        localBinding.root.visibility = View.GONE
                    } else {
                        localBinding.root.visibility = View.VISIBLE
                        updateViewsForLogEntry(logEntry, results)
                    }
                }
        }

        return localBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Works through the nullable binding, not the captured local one, so it does nothing once the
     * view is destroyed.
     */
    private fun updateViewsForLogEntry(logEntry: FilmLogEntry, results: ReviewViewModel.ReviewResults) {
        binding?.let { binding ->
            val spoilerView: SpoilerView = binding.spoilerView
            val reviewTextView = binding.reviewTextView

            val review = logEntry.review
            // The return leaves the whole method because let is inline, skipping text and
            // background setup.
            if (review == null) {
                spoilerView.visibility = View.GONE
                reviewTextView.visibility = View.GONE
                return
            }

            // Hide the review behind the spoiler view until it is tapped, if the film is known to be unwatched
            val myRelationship = FilmHelper.getMyRelationship(logEntry.film)
            // A null relationship counts as unknown, so the text shows directly; only a known
            // unwatched film gets the cover.
            if (review.containsSpoilers && myRelationship != null && !myRelationship.watched) {
                spoilerView.visibility = View.VISIBLE
                spoilerView.updateForFilmId(logEntry.film.id)
                reviewTextView.visibility = View.GONE
                // Returning true consumes every event of the touch, and the text is revealed only
                // when the finger lifts.
                spoilerView.setOnTouchListener { _, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        spoilerView.visibility = View.GONE
                        reviewTextView.visibility = View.VISIBLE
                    }
                    true
                }
            } else {
                spoilerView.visibility = View.GONE
                reviewTextView.visibility = View.VISIBLE
            }

            val translated = results.translatedReviewText
            // For example, with translation switched on but an empty translated string, the
            // original review text is shown instead.
            val reviewText = if (results.isShowingTranslatedReview &&
                translated?.isNotEmpty() == true) {
                results.translatedReviewText
            } else {
                review.text
            }
            val reviewTextSpan = TextViewHelper.createSpannableStringFromHTML(reviewText)
            reviewTextView.text = TextViewHelper.processString(reviewTextSpan)
            reviewTextView.setOnTouchListener(LinkMovementMethodOverride())

            // The moderated background is only ever set here, never reset for reviews that are not
            // moderated.
            if (review.moderated) {
                reviewTextView.setBackgroundResource(R.drawable.background_moderated)
            }
        }
    }
}
