/*
 * Sends a review relationship update through the log entries API, then turns the outcome into
 * view-model state and view events. A 200 response stores the returned relationship in
 * _reviewRelationship, emits ReviewLikedChanged and logs a tracking event. A 403 or 404 response
 * is wrapped as a CommonThrowable, and both reach the file-private updateErrorHandler. Only a
 * failed call first runs SystemStatusManager.checkStatus before reaching that handler.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log

import com.zalsanex.api.LogEntriesApi.UpdateMyRelationshipToReviewResponseStatus
import com.zalsanex.api.model.ReviewRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.TrackEvent

suspend fun ReviewViewModel.toggleLiked(logEntryId: String, body: ReviewRelationshipUpdateRequest) {
    val result = ZalsanexAPIManager.shared().logEntriesAPI.updateMyRelationshipToReview(logEntryId, body)
    result.onSuccess {
        when (it) {
            is UpdateMyRelationshipToReviewResponseStatus._200 -> {
                val reviewRelationship = it.value.data.also { data -> _reviewRelationship.value = data }
                _viewEvents.accept(ReviewLikedChanged(reviewRelationship.liked))
                // The like or unlike event follows the liked value the server returned, not the
                // value sent in body.
                if (reviewRelationship.liked) TrackEvent.Review.Like(logEntryId).log() else TrackEvent.Review.Unlike(logEntryId).log()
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
    // Each error path ends here, which logs a warning and tells the view through
    // ReviewUpdateError.
    Log.w("ReviewViewModel", "Error updating review relationship".withError(e))
    _viewEvents.accept(ReviewUpdateError(e))
}
