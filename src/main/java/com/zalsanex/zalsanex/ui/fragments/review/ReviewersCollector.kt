/*
 * Copies each emitted list into the fragment: the view shows only for a non-empty list, and the
 * shared reviewers list is refilled in place.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.view.View
import com.zalsanex.api.model.FilmLogEntry
import kotlinx.coroutines.flow.FlowCollector

internal class ReviewersCollector(
    private val view: View,
    private val fragment: LikedReviewsFragment,
) : FlowCollector<List<FilmLogEntry>> {
    override suspend fun emit(value: List<FilmLogEntry>) {
        view.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        fragment.reviewers.clear()
        fragment.reviewers.addAll(value)
        // Full refresh because the whole list may have changed; does nothing if no adapter is
        // attached.
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
