/*
 * Shows a horizontal strip of liked reviews for the log entry held by ReviewViewModel. The view
 * starts hidden, and two coroutines tied to the view lifecycle collect non-null values:
 * ReviewersCollector refills the shared reviewers list and toggles visibility, while
 * LogEntryCollector sets the title and click target.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.View
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.ui.fragments.film.AbstractHorizontalListFragment
import com.zalsanex.zalsanex.ui.item.MemberLogEntryIconRecyclerViewAdapter
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class LikedReviewsFragment : AbstractHorizontalListFragment() {

    private val viewModel: ReviewViewModel by destinationViewModels()
    /**
     * The adapter from createAdapter holds this same list object, so updates clear and refill it
     * in place and then notify the adapter.
     */
    internal val reviewers: ArrayList<FilmLogEntry> = arrayListOf()

    override fun getTitle(): String = "Liked reviews"

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return MemberLogEntryIconRecyclerViewAdapter(reviewers)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden until a non-empty list arrives, so no empty strip shows while loading or when the
        // list is empty.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses while the view lifecycle is below STARTED and restarts when it
            // returns; null values are dropped and leave the view unchanged.
            viewModel.likedReviews.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect(ReviewersCollector(view, this@LikedReviewsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.logEntry.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect(LogEntryCollector(this@LikedReviewsFragment, view))
        }

    }
}
