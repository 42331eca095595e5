/*
 * Sends a review relationship update and publishes the subscribed state that the server returns. A
 * 200 response stores the returned relationship in _reviewRelationship, then emits
 * ReviewSubscriptionChanged with its subscribed flag. A 403 or 404 response is wrapped as a
 * CommonThrowable. A failed call first runs SystemStatusManager.checkStatus, and every error path
 * ends in the file-private updateErrorHandler.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log

import com.zalsanex.api.LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

suspend fun ReviewViewModel.toggleSubscribed(logEntryId: String, body: ReviewRelationshipUpdateRequest) {
    val result = ZalsanexAPIManager.shared().logEntriesAPI.updateMyRelationshipToReview(logEntryId, body)
    result.onSuccess {
        when (it) {
            is UpdateMyRelationshipToReviewResponseStatus._200 -> {
                // The relationship is stored before the event is emitted, so the state is already
                // updated when the event goes out.
                val reviewRelationship = it.value.data.also { data -> _reviewRelationship.value = data }
                _viewEvents.accept(ReviewSubscriptionChanged(reviewRelationship.subscribed))
            }
            is UpdateMyRelationshipToReviewResponseStatus._403 -> updateErrorHandler(CommonThrowable.Forbidden(it.value))
            is UpdateMyRelationshipToReviewResponseStatus._404 -> updateErrorHandler(CommonThrowable.NotFound(it.value))
        }
    }
    result.onFailure {
        SystemStatusManager.checkStatus()
        updateErrorHandler(it)
    }
}

private fun ReviewViewModel.updateErrorHandler(e: Throwable) {
    Log.w("ReviewViewModel", "Error updating review relationship".withError(e))
    _viewEvents.accept(ReviewUpdateError(e))
}
