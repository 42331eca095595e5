/*
 * Applies each emitted FilmLogEntry to the review screen. It copies the entry's tags into the
 * fragment's tags model. It passes the film id and the owner id on to the current-film and
 * comments view models. It shows or hides the comments tabs depending on whether the entry is
 * commentable. The title is refreshed last, after the view models hold the new entry's ids.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.view.View

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.databinding.FragmentReviewBinding

import kotlinx.coroutines.flow.FlowCollector

// A flow collector that updates the film view model, tags view model, and the UI based on the log entry
internal class ReviewLogEntryCollector(
    private val fragment: ReviewFragment,
    private val binding: FragmentReviewBinding
) : FlowCollector<FilmLogEntry> {
    override suspend fun emit(entry: FilmLogEntry) {
        fragment.tagsModel.tags = entry.tags2
        fragment.currentFilmViewModel.setCurrentFilmId(entry.film.id)
        fragment.commentsViewModel.setContentOwnerId(entry.owner.id)
        // For an entry that is not commentable, the tabs are hidden and swiping in the container
        // is disabled, so the comments page cannot be reached. For a commentable entry, both are
        // re-enabled.
        if (entry.commentable) {
            binding.tabs.visibility = View.VISIBLE
            binding.container.isUserInputEnabled = true
            // The swipe to comments happens only when showLatestComments is set and the comments
            // tab is not already open, so repeated emissions do not swipe again. The
            // with(fragment) call is needed because isOnCommentsTab is an extension defined inside
            // the fragment.
            if (fragment.showLatestComments && !with(fragment) { binding.tabs.isOnCommentsTab() }) {
                fragment.swipeToCommentsTab(binding)
            }
        } else {
            binding.tabs.visibility = View.GONE
            binding.container.isUserInputEnabled = false
        }
        fragment.configureTitle(binding.toolbar)
    }
}
