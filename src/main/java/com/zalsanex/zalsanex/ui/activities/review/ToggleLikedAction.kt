/*
 * Sends a relationship update for one review and reacts to the server's reply. On 200 it stores
 * the returned relationship, emits ReviewLikedChanged with the server's liked value, and logs a
 * Like or Unlike tracking event. A 403, a 404 or a transport failure all go through
 * reportUpdateError, which logs and emits ReviewUpdateError.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent

class ToggleLikedAction(
    private val logEntryId: String,
    private val body: ReviewRelationshipUpdateRequest,
    private val viewModel: ReviewViewModel,
) {
    /**
     * Shared failure path: a warning log plus a ReviewUpdateError event for the screen.
     */
    private fun reportUpdateError(viewModel: ReviewViewModel, e: Throwable) {
        Log.w("ReviewViewModel", "Error updating review relationship".withError(e))
        viewModel._viewEvents.accept(ReviewUpdateError(e))
    }

    suspend operator fun invoke() {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
        // onFailure here only catches transport errors; HTTP 403 and 404 arrive as successful
        // Results and are handled in the when.
        logEntriesAPI.updateMyRelationshipToReview(logEntryId, body).onSuccess { response ->
            when (response) {
                is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._200 -> {
                    viewModel._reviewRelationship.value = response.value.data
                    viewModel._viewEvents.accept(ReviewLikedChanged(response.value.data.liked))
                    // The if/else is an expression that picks Like or Unlike from the server's
                    // reply, not from the request body, and log() runs on whichever is chosen.
                    if (response.value.data.liked) {
                        TrackEvent.Review.Like(logEntryId)
                    } else {
                        TrackEvent.Review.Unlike(logEntryId)
                    }.log()
                }

                is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._403 -> {
                    reportUpdateError(viewModel, CommonThrowable.Forbidden(response.value))
                }

                is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._404 -> {
                    reportUpdateError(viewModel, CommonThrowable.NotFound(response.value))
                }
            }
        }.onFailure { e ->
            SystemStatusManager.checkStatus()
            // The service status is checked only for transport failures, not for 403 or 404
            // replies.
            reportUpdateError(viewModel, e)
        }
    }

}
