/*
 * Binds one log entry to LikedReviewsFragment. Each emission sets the strip title and installs a
 * click listener on the whole view. The listener opens the Reviews route, filtered by the Liked
 * relationship, the entry owner and the entry's film, and sorted by when liked. A later emission
 * replaces both the title and the listener.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.view.View
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.FlowCollector

internal class LogEntryCollector(
    private val fragment: LikedReviewsFragment,
    private val view: View,
) : FlowCollector<FilmLogEntry> {

    override suspend fun emit(value: FilmLogEntry) {
        // If the owner id equals CurrentMemberManager.memberId the title is "You Liked"; for any
        // other owner it is "Liked by" plus the owner's short name.
        fragment.titleView.text =
            if (value.owner.id == CurrentMemberManager.memberId) {
                "You Liked"
            } else {
                "Liked by ${value.owner.shortName}"
            }
        // The lambda captures this emission's value, so the newest entry decides where a click
        // goes.
        view.setOnClickListener {
            // Built fresh on each click, so no request state carries over between clicks.
            val builder = LogEntriesRequestBuilder().apply {
                logEntryMemberRelationship = ReviewMemberRelationship.Liked
                memberId = value.owner.id
                memberShortName = value.owner.shortName
                hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                filmId = value.film.id
                sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.WhenLiked)
            }
            // Uses the same rule as the title above, so the Reviews screen heading matches the
            // strip; the two must change together.
            val title = if (value.owner.id == CurrentMemberManager.memberId) {
                "You Liked"
            } else {
                "Liked by ${value.owner.shortName}"
            }
            fragment.findNavController().navigate(
                Route.Reviews(
                    builder,
                    title,
                    false,
                    true,
                ),
            ) {
                // Applies the slide transitions to this navigation.
                slideAnimations()
            }
        }
    }
}
