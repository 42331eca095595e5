/*
 * Forwards each fetched response downstream, then suspends for a delay taken from the first
 * non-null item, which paces the polling flow upstream.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log
import com.zalsanex.api.model.StoryCommentsResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RegularFetchCollector(
    private val downstream: FlowCollector<StoryCommentsResponse>,
    private val viewModel: StoryCommentsViewModel
) : FlowCollector<StoryCommentsResponse> {

    override suspend fun emit(value: StoryCommentsResponse) {
        downstream.emit(value)
        // This yields the first non-null element; an empty or all-null list gives null, and then
        // the default delay is used.
        val lastComment = value.items.firstNotNullOfOrNull { it }
        val timeUntilNextFetchInSeconds = lastComment?.let {
            viewModel.calculateNextFetchDelayInSeconds(
                it
            )
        }
            ?: viewModel.defaultTimeUntilNextCommentsFetchInSeconds
        Log.d(viewModel.TAG, "Time until next fetch in seconds: " + timeUntilNextFetchInSeconds)
        // Wait before the next fetch is requested
        delay(timeUntilNextFetchInSeconds * 1000)
    }
}
