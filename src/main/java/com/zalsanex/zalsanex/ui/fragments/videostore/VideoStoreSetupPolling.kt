/*
 * Polls the video store API until it reports setup is done, the timeout passes, or the view
 * model's polling job is cancelled, and then publishes the outcome. On success it reloads the
 * member account, sets the setup state to Connected and sends VideoStoreConnected. Otherwise it
 * resets the state to Initial and sends an error event.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.util.Log
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_hasVideoStoreSetup
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun VideoStoreRentalViewModel.pollVideoStoreSetup(
    timeoutMs: Long,
    pollingIntervalMs: Long,
) {
    val startTime = System.currentTimeMillis()
    var setupSuccess = false

    // Elapsed time is checked only before each attempt, so the last request can start just before
    // the deadline and finish after it.
    while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Polling for video store setup")

        // A failed request counts as not set up, so API errors keep polling instead of ending it.
        setupSuccess = ZalsanexAPIManager.shared().videoStoreAPI
            .lb_hasVideoStoreSetup()
            .getOrDefault(false)

        if (setupSuccess) {
            CurrentMemberManager.loadMemberAccount()
            break
        }

        delay(pollingIntervalMs)

        // Use job to check if polling was cancelled
        if (videoStorePollingJob?.isCancelled == true) {
            break
        }
    }

    if (setupSuccess) {
        Log.d("VideoStorePaymentViewModel", "Video store setup verified")
        internalState.update {
            it.copy(videoStoreSetupState = VideoStoreRentalViewModel.VideoStoreSetupState.Connected)
        }
        eventsFlow.send(VideoStoreRentalViewModel.Event.VideoStoreConnected)
    } else {
        Log.d("VideoStorePaymentViewModel", "Video store connection polling timed out or cancelled")
        internalState.update {
            it.copy(videoStoreSetupState = VideoStoreRentalViewModel.VideoStoreSetupState.Initial)
        }

        eventsFlow.send(
            VideoStoreRentalViewModel.Event.Error(
                "Unable to connect your account to Video Store. Please try again."
            )
        )
    }
}
