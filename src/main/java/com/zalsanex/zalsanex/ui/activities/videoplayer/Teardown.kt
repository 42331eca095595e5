/*
 * Stops both players, releases the media session and controller, stops the playback service and
 * resets shared state, but only for the playback generation the caller expected.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.content.Intent
import android.util.Log

import androidx.media3.common.util.UnstableApi

import com.zalsanex.zalsanex.appContainer

@OptIn(UnstableApi::class)
suspend fun PlayerManager.teardownBody(expectedGeneration: Int) {
    if (expectedGeneration != playbackGeneration) return
    // The snapshot is kept because the state reset below drops both providers, which still need
    // their watch sessions ended at the end.
    val currentState = state.value
    Log.d("PlayerManager", "Tearing down playback")
    exoPlayer.playWhenReady = false
    exoPlayer.stop()
    exoPlayer.clearMediaItems()
    // The cast player is stopped only when Cast is available; the local player always is.
    if (CastManager.isCastAvailable) {
        castPlayer.playWhenReady = false
        castPlayer.stop()
        castPlayer.clearMediaItems()
    }
    mediaSession?.release()
    mediaSession = null
    controller?.release()
    controller = null
    controllerFuture = null
    appContext.stopService(Intent(appContext, PlaybackService::class.java))
    _state.value = PlayerManager.State()
    current = null
    appContext.appContainer.privacyChoicesManager.setPlaybackActive(false)
    currentState.playable?.endWatchSession(sessionRegistry)
    currentState.castMediaItemProvider?.endWatchSession(sessionRegistry)
}
