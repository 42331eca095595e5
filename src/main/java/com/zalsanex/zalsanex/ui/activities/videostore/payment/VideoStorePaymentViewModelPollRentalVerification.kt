/*
 * Polls the video store API for the rental of the view model's id until an active relationship
 * appears or the timeout passes. A non-expired relationship sets the purchase state to Verified
 * and sends RentalSuccess. A null, expired or failed fetch only logs, waits intervalMs and
 * retries. On timeout, or when rentalPollingJob is cancelled, the state returns to Idle and an
 * error event is offered.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.util.Log

import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductRelationship

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun VideoStorePaymentViewModel.pollRentalVerification(
    timeoutMs: Long,
    intervalMs: Long,
) {
    val startTime = System.currentTimeMillis()

    // The clock is checked only between rounds. With timeoutMs 10000 and intervalMs 3000, fetches
    // start near 0, 3000, 6000 and 9000 ms, and the loop exits after about 12000 ms plus fetch
    // time.
    while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Polling for rental verification (active product relationship for id:$id)")

        val result = ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProductRelationship(id)

        result.onSuccess { relationship ->
            if (relationship != null) {
                if (!relationship.expired) {
                    Log.d("VideoStorePaymentViewModel", "Rental verified - transitioning into verified states")
                    internalState.update { it.copy(purchaseState = VideoStorePaymentViewModel.PurchaseState.Verified) }
                    eventsFlow.send(VideoStorePaymentViewModel.Event.RentalSuccess)
                    // This returns from the whole function out of the inline lambda, so the Idle
                    // state and error event below are skipped.
                    return
                } else {
                    Log.d("VideoStorePaymentViewModel", "Rental is still marked as expired")
                }
            }
        }.onFailure {
            Log.d("VideoStorePaymentViewModel", "Failed to get updated Relationship")
        }

        delay(intervalMs)

        // A cancelled polling job ends the same way as a timeout
        if (rentalPollingJob?.isCancelled == true) {
            break
        }
    }

    Log.d("VideoStorePaymentViewModel", "Rental verification polling timed out - transitioning to idle state")
    internalState.update { it.copy(purchaseState = VideoStorePaymentViewModel.PurchaseState.Idle) }
    eventsFlow.trySend(
        VideoStorePaymentViewModel.Event.Error("Verification is taking longer than expected. Please check your library."),
    )
}
