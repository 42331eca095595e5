/*
 * Polls the status of one purchase key until the transaction completes, fails, times out or is
 * cancelled. On Complete, the loop hands control to startRentalPolling and returns without
 * changing state here, because the rental may not be attributed to the video yet. On Failed, the
 * server's status text, or a fallback, is sent as an error. Failure, timeout and cancellation all
 * set the purchase state to Idle.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.util.Log
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_getTransactionStatus
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun VideoStoreRentalViewModel.transactionPollingLoop(
    timeoutMs: Long,
    purchaseKey: UUID,
    intervalMs: Long,
) {
    val startTime = System.currentTimeMillis()
    var failed = false

    transaction_polling@ while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Getting transaction details for key:$purchaseKey")
        // getOrNull turns a failed request into null, which is treated like Unknown, so polling
        // continues.
        val purchase = ZalsanexAPIManager.shared().videoStoreAPI
            .lb_getTransactionStatus(purchaseKey)
            .getOrNull()

        when (purchase?.state) {
            is VideoStoreProductPurchase.State.Complete -> {
                Log.d("VideoStorePaymentViewModel", "Transaction $purchaseKey verified - beginning rental verification")
                /**
                 * At this point the rental could be "Complete" but the rental hasn't
                 * been attributed to the video in the user's account yet
                 */
                startRentalPolling()
                // Returning skips the Idle update and the timeout error below; rental polling now
                // owns the state.
                return
            }

            is VideoStoreProductPurchase.State.Failed -> {
                val fallbackMessage = "Purchase failed. Please try again."
                // A null or blank status, such as "  ", falls back to the fixed message.
                val errorString = purchase.status?.takeUnless { it.isBlank() } ?: fallbackMessage
                Log.e("VideoStorePaymentViewModel", "Transaction $purchaseKey failed - $errorString")
                eventsFlow.send(VideoStoreRentalViewModel.Event.Error(errorString))
                // The flag stops the generic timeout error below from being sent on top of this
                // specific failure message.
                failed = true
                break@transaction_polling
            }

            is VideoStoreProductPurchase.State.Pending -> {
                Log.d("VideoStorePaymentViewModel", "Transaction $purchaseKey is Paid but waiting for video attribution")
            }

            is VideoStoreProductPurchase.State.Paid -> {
                Log.d("VideoStorePaymentViewModel", "Transaction $purchaseKey is Paid but waiting for video attribution")
            }

            is VideoStoreProductPurchase.State.Unknown, null -> Unit
        }

        // Pending, Paid, Unknown and null all reach this point and wait one interval before the
        // next request.
        delay(intervalMs)

        if (transactionPollingJob?.isCancelled == true) break
        // Ends the loop when the deadline passes during the delay, so no further status request is
        // made.
        if (System.currentTimeMillis() - startTime >= timeoutMs) break
    }

    // Failure, cancellation and timeout all return to idle; a failure has already sent its own error
    internalState.update { it.copy(purchaseState = VideoStoreRentalViewModel.PurchaseState.Idle) }

    if (failed) return

    // Reached only after a timeout or a cancelled job.
    eventsFlow.send(VideoStoreRentalViewModel.Event.Error("Payment verification is taking longer than expected. Please check your library."))
}
