/*
 * Polls the video store API for this view model's product relationship until it finds one that is
 * not expired, the timeout passes or the polling job is cancelled. A verified rental sets the
 * purchase state to Verified and sends RentalSuccess. Any other exit sets the state to Idle and
 * sends an Error event.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.util.Log
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductRelationship
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun VideoStoreRentalViewModel.rentalPollingLoop(timeoutMs: Long, intervalMs: Long) {
    // Elapsed time is wall-clock time from here; for example, timeoutMs 30000 with intervalMs 2000
    // allows at most about fifteen attempts, and fewer when requests are slow.
    val startTime = System.currentTimeMillis()
    var verified = false

    while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Polling for rental verification (active product relationship for id:$id)")
        val result = ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProductRelationship(id)
        // A null relationship, an expired one or a failed call leaves verified false, so polling
        // continues.
        result.onSuccess { relationship ->
            if (relationship != null) {
                if (relationship.expired) {
                    Log.d("VideoStorePaymentViewModel", "Rental is still marked as expired")
                } else {
                    verified = true
                }
            }
        }.onFailure {
            Log.d("VideoStorePaymentViewModel", "Failed to get updated Relationship")
        }

        if (verified) break

        delay(intervalMs)

        // Checked after the delay, so a cancelled job leaves the loop unverified and takes the
        // Idle branch below.
        if (rentalPollingJob?.isCancelled == true) break
    }

    if (verified) {
        Log.d("VideoStorePaymentViewModel", "Rental verified - transitioning into verified states")
        internalState.update {
            it.copy(purchaseState = VideoStoreRentalViewModel.PurchaseState.Verified)
        }
        eventsFlow.send(VideoStoreRentalViewModel.Event.RentalSuccess)
    } else {
        Log.d("VideoStorePaymentViewModel", "Rental verification polling timed out - transitioning to idle state")
        internalState.update {
            it.copy(purchaseState = VideoStoreRentalViewModel.PurchaseState.Idle)
        }
        eventsFlow.send(VideoStoreRentalViewModel.Event.Error("Verification is taking longer than expected. Please check your library."))
    }
}
