/*
 * Sends a relationship update for one review and handles the reply as the liked toggle does. The
 * difference is that a 200 emits ReviewSubscriptionChanged with the server's subscribed value and
 * records no tracking event. A 403, a 404 or a transport failure is logged and reported as
 * ReviewUpdateError.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

class ToggleSubscribedAction(
    private val logEntryId: String,
    private val body: ReviewRelationshipUpdateRequest,
    private val viewModel: ReviewViewModel,
) {
    /**
     * Logs under the view model's tag and tells the screen the update failed.
     */
    private fun reportUpdateError(viewModel: ReviewViewModel, e: Throwable) {
        Log.w("ReviewViewModel", "Error updating review relationship".withError(e))
        viewModel._viewEvents.accept(ReviewUpdateError(e))
    }

    suspend operator fun invoke() {
        val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
        logEntriesAPI.updateMyRelationshipToReview(logEntryId, body).onSuccess { response ->
            when (response) {
                is LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus._200 -> {
                    // The whole returned relationship replaces the stored one, so the liked state
                    // is refreshed from the server too.
                    viewModel._reviewRelationship.value = response.value.data
                    viewModel._viewEvents.accept(
                        ReviewSubscriptionChanged(
                            response.value.data.subscribed
                        )
                    )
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
            // This runs after the status check, only for transport-level failures.
            reportUpdateError(viewModel, e)
        }
    }

}
