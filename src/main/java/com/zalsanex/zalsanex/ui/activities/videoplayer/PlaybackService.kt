/*
 * Media3 session service that shares PlayerManager's current player with controllers and reports
 * progress every five seconds while it runs. onCreate builds the MediaSession, hands it to
 * PlayerManager and starts a heartbeat coroutine on the main dispatcher; onDestroy clears the
 * active flag and cancels that job. Each beat reads the player position and PlayerManager's state.
 * A PlaybackApiError tears playback down through PlayerManager, while other failures are only
 * logged.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.zalsanex.zalsanex.api.extensions.PlaybackApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PlaybackService : MediaSessionService() {

    companion object {
        private const val TAG = "PlaybackService"
    }

    /**
     * Loop condition for the heartbeat. It is cleared before the job is cancelled, so the loop
     * also stops at its next check.
     */
    private var isActive = false
    private var heartbeatJob: Job? = null
    lateinit var mediaSession: MediaSession
        private set

    override fun onCreate() {
        super.onCreate()

        // mediaSession is lateinit and must be set here before onGetSession or updateProgress
        // reads it.
        mediaSession = MediaSession.Builder(this, PlayerManager.getCurrentPlayer())
            .setSessionActivity(PlayerManager.getSessionIntent())
            .build()

        PlayerManager.attachMediaSession(mediaSession)

        Log.d(TAG, "onCreate called on the PlaybackService")
        startHeartbeat()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession {
        Log.d(TAG, "onGetSession called on the PlaybackService")
        return mediaSession
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy called on the PlaybackService")

        stopHeartbeat()
        super.onDestroy()
    }

    private fun startHeartbeat() {
        isActive = true
        heartbeatJob = CoroutineScope(Dispatchers.Main).launch {
            while (this@PlaybackService.isActive) {
                // The delay comes before the report, so the first update is sent five seconds
                // after creation.
                delay(5000)
                updateProgress()
            }
        }
    }

    private fun stopHeartbeat() {
        isActive = false
        heartbeatJob?.cancel()
    }

    suspend fun updateProgress() {
        val progress = mediaSession.player.currentPosition.toDuration(DurationUnit.MILLISECONDS)
        val state = PlayerManager.state.value

        // With an ExoPlayer only the playable gets the position, and a missing playable skips the
        // report. With any other player the playable gets null and the Cast provider gets the
        // position. Only the Cast provider's result is checked below.
        val result = if (mediaSession.player is ExoPlayer) {
            state.playable?.updateProgess(progress)
                ?: return
        } else {
            state.playable?.updateProgess(null)
            state.castMediaItemProvider?.updateProgess(progress)
        }

        result?.onFailure { error ->
            if (error is PlaybackApiError) {
                PlayerManager.teardown()
            } else {
                Log.e(TAG, "Error updating progress", error)
            }
        }
    }
}
