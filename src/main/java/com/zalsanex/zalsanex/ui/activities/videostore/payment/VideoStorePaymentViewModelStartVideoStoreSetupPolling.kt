/*
 * Polls the API until the member's video store setup is reported, then refreshes the member
 * account and marks the setup Connected. Each pass asks lb_hasVideoStoreSetup. A failed call or
 * false waits intervalMs and tries again, and the loop also stops after a wait if
 * videoStorePollingJob is cancelled. setupVerified records which exit was taken. After the loop it
 * leads either to Connected plus a VideoStoreConnected event, or to Initial plus an Error event.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.util.Log
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_hasVideoStoreSetup
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun VideoStorePaymentViewModel.startVideoStoreSetupPolling(
    timeoutMs: Long,
    intervalMs: Long
) {
    var setupVerified = false
    val startTime = System.currentTimeMillis()
    while (System.currentTimeMillis() - startTime < timeoutMs) {
        Log.d("VideoStorePaymentViewModel", "Polling for video store setup")
        val result = ZalsanexAPIManager.shared().videoStoreAPI.lb_hasVideoStoreSetup()

        // A failed call is treated the same as false, so network errors only cost one interval.
        val hasSetup = result.getOrNull() ?: false
        if (hasSetup) {
            // Video store setup verified - connection complete
            CurrentMemberManager.loadMemberAccount()
            setupVerified = true
            break
        }

        delay(intervalMs)

        // Check if polling was cancelled
        if (videoStorePollingJob?.isCancelled == true) {
            break
        }
    }

    // Polling complete - update state based on result
    if (setupVerified) {
        Log.d("VideoStorePaymentViewModel", "Video store setup verified")
        internalState.update { it.copy(videoStoreSetupState = VideoStorePaymentViewModel.VideoStoreSetupState.Connected) }
        // send suspends until the event is accepted, unlike the trySend used on the error path.
        eventsFlow.send(VideoStorePaymentViewModel.Event.VideoStoreConnected)
    } else {
        Log.d("VideoStorePaymentViewModel", "Video store connection polling timed out or cancelled")
        internalState.update { it.copy(videoStoreSetupState = VideoStorePaymentViewModel.VideoStoreSetupState.Initial) }
        eventsFlow.trySend(VideoStorePaymentViewModel.Event.Error("Unable to connect your account to Video Store. Please try again."))
    }
}
