/*
 * Switches playback to a new playable: it claims a new generation, marks playback active, fetches
 * the urt, ends the previous state's watch sessions, stores the playable with its start position,
 * then replaces media on an active player or starts fresh playback. Any exception tears down this
 * generation and is rethrown.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_getUrt
import kotlinx.coroutines.flow.update

suspend fun PlayerManager.openPlayer(progressSeconds: Int?, playable: Playable) {
    val generation = ++playbackGeneration

    appContext.appContainer.privacyChoicesManager.setPlaybackActive(true)

    try {
        // Null progress starts at zero, so 90 seconds becomes 90000 ms.
        val startPositionMs = (progressSeconds ?: 0) * 1000L

        urt = ZalsanexAPIManager.shared().authAPI.lb_getUrt().getOrNull()
        // A newer openPlayer call bumps the generation during the fetch, which makes this call
        // stale.
        if (generation != playbackGeneration) return
        Log.d("PlayerManager", "Opening player for $playable")

        with(scope) {
            // End the sessions of whatever was playing before
            val currentState = state.value
            currentState.playable?.endWatchSession(sessionRegistry)
            currentState.castMediaItemProvider?.endWatchSession(sessionRegistry)
        }

        if (generation != playbackGeneration) return

        _state.update {
            it.copy(
                playable = playable,
                startPositionMs = startPositionMs,
                castMediaItemProvider = null,
            )
        }

        if (state.value.isActive) {
            replaceMediaPlayback()
        } else {
            startMediaPlayback(playable)
        }

    } catch (e: Exception) {
        teardown(generation)
        throw e
    }
}
