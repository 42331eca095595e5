/*
 * Periodically reports the shared player's playback position for one item and session to the video
 * store API, and passes "too many streams" responses to the UI as one-shot events.
 * startProgressReporting runs a loop in viewModelScope that wakes every five seconds, reads
 * PlayerManager.currentPlayer and hands whole seconds to sendPlaybackProgress, which branches on
 * the response status. Reporting continues until stopProgressReporting is called or the scope
 * ends.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VideoPlayerViewModel : ViewModel() {
    companion object {
        private const val TAG = "VideoStorePlayerViewModel"
        private const val PROGRESS_REPORT_INTERVAL_MS = 5000L
    }

    /** Emits the message of a 410 "too many streams" response. */
    private val _tooManyStreamsEvents = Channel<String>()
    val tooManyStreamsEvents: Flow<String> = _tooManyStreamsEvents.receiveAsFlow()

    private var progressJob: Job? = null

    fun startProgressReporting(itemId: String, sessionId: UUID) {
        // Cancels any earlier loop first, so at most one reporting job runs.
        stopProgressReporting()
        progressJob = viewModelScope.launch {
            while (isActive) {
                // The delay comes first, so the first report goes out five seconds after start.
                delay(PROGRESS_REPORT_INTERVAL_MS)
                // With no player yet, this tick is skipped and the loop keeps waiting.
                val p = PlayerManager.currentPlayer ?: continue
                // Only report when buffering, ready or ended (not idle)
                val state = p.playbackState
                if (state == Player.STATE_BUFFERING || state == Player.STATE_READY || state == Player.STATE_ENDED) {
                    val position = p.currentPosition
                    val watchProgressSeconds = (position / 1000).toInt()
                    if (watchProgressSeconds > 0) {
                        sendPlaybackProgress(itemId, sessionId, watchProgressSeconds)
                    }
                }
            }
        }
    }

    fun stopProgressReporting() {
        progressJob?.cancel()
        progressJob = null
    }

    private suspend fun sendPlaybackProgress(itemId: String, sessionId: UUID, watchProgressSeconds: Int) {
        val api = ZalsanexAPIManager.shared().videoStoreAPI
        api.updatePlaybackProgress(itemId, sessionId, watchProgressSeconds)
            .mapCatching { status ->
                when (status) {
                    is VideoStoreApi.UpdatePlaybackProgressResponseStatus.`_204` -> {
                        // Success – no content
                    }

                    is VideoStoreApi.UpdatePlaybackProgressResponseStatus.`_400` -> {
                        Log.w(TAG, "400: ${status.value}")
                    }

                    is VideoStoreApi.UpdatePlaybackProgressResponseStatus.`_403` -> {
                        Log.w(TAG, "403: ${status.value}")
                    }

                    is VideoStoreApi.UpdatePlaybackProgressResponseStatus.`_404` -> {
                        Log.w(TAG, "404: ${status.value}")
                    }

                    is VideoStoreApi.UpdatePlaybackProgressResponseStatus.`_410` -> {
                        _tooManyStreamsEvents.send(status.value.message)
                    }
                }
            }
            .onFailure { error ->
                SystemStatusManager.checkStatus()
                // No retry here; the next tick sends a fresh position.
                Log.w(TAG, "Failed to update playback progress", error)
            }
    }
}
