/*
 * Stops and clears both players, releases the media session and controller, stops the playback
 * service, and resets the state and the current player. Clearing controllerFuture lets
 * ensureController connect anew on the next playback.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.content.Intent
import android.util.Log

internal fun PlayerManager.teardownAction() {
    Log.d("PlayerManager", "Tearing down playback")
    exoPlayer.playWhenReady = false
    exoPlayer.stop()
    exoPlayer.clearMediaItems()
    castPlayer.playWhenReady = false
    castPlayer.stop()
    castPlayer.clearMediaItems()
    mediaSession?.release()
    mediaSession = null
    controller?.release()
    controllerFuture = null
    controller = null
    appContext.stopService(Intent(appContext, PlaybackService::class.java))
    _state.value = PlayerManager.State()
    current = null
}
