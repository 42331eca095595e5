/*
 * Polls the store API for one purchase's transaction status until it completes, fails or the time
 * budget runs out. Each pass fetches the status and branches on its state. Complete hands off to
 * startRentalPolling and returns. Failed sends an Error event, resets purchaseState to Idle and
 * returns. Any other state, or a failed call, waits intervalMs and tries again. The loop also
 * stops after a wait if transactionPollingJob reports cancellation. Leaving the loop without
 * returning resets purchaseState to Idle and sends a "taking longer" error.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.util.Log
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_getTransactionStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import java.util.UUID

internal suspend fun VideoStorePaymentViewModel.startTransactionPolling(
    timeoutMs: Long,
    purchaseKey: UUID,
    intervalMs: Long
) {
    val startTime = System.currentTimeMillis()
    // The deadline is checked only at the top of each pass, so a pass begun just before it still
    // runs its request and delay. With timeoutMs 60000 and intervalMs 5000 there are at most 12
    // requests, and fewer when requests take time.
    while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Getting transaction details for key:$purchaseKey")
        val result = ZalsanexAPIManager.shared().videoStoreAPI.lb_getTransactionStatus(purchaseKey)

        // getOrNull turns a failed API call into null, which lands in the null branch and keeps
        // polling instead of stopping.
        val purchase = result.getOrNull()
        // When purchase is complete, we need to poll for rental confirmation
        when (val state = purchase?.state) {
            is VideoStoreProductPurchase.State.Complete -> {
                Log.d("VideoStorePaymentViewModel", "Transaction $purchaseKey verified - beginning rental verification")
                startRentalPolling()
                return // Transaction complete, now polling rental status
            }

            is VideoStoreProductPurchase.State.Pending,
            is VideoStoreProductPurchase.State.Paid -> {
                // Payment is still in progress or needs attribution, keep polling
                Log.d("VideoStorePaymentViewModel", "Transaction $purchaseKey is Paid but waiting for video attribution")
            }

            is VideoStoreProductPurchase.State.Failed -> {
                // The server's status text is shown only when it is non-blank; a null or blank
                // status falls back to the generic message.
                val errorMessage = purchase.status
                    ?.takeIf { it.isNotBlank() }
                    ?: "Purchase failed. Please try again."
                Log.e("VideoStorePaymentViewModel", "Transaction $purchaseKey failed - $errorMessage")
                // trySend does not suspend, and its result is not checked.
                eventsFlow.trySend(VideoStorePaymentViewModel.Event.Error(errorMessage))
                internalState.update { it.copy(purchaseState = VideoStorePaymentViewModel.PurchaseState.Idle) }
                return // Transaction failed, stop polling
            }

            is VideoStoreProductPurchase.State.Unknown -> Unit
            null -> Unit
        }

        // Wait before next check
        delay(intervalMs)

        // Check if polling was cancelled
        if (transactionPollingJob?.isCancelled == true) {
            // A break here falls through to the same Idle reset and error event that a timeout
            // produces.
            break
        }
    }

    // Timed out or cancelled
    internalState.update { it.copy(purchaseState = VideoStorePaymentViewModel.PurchaseState.Idle) }
    eventsFlow.trySend(VideoStorePaymentViewModel.Event.Error("Payment verification is taking longer than expected. Please check your library."))
}
