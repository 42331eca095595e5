/*
 * Picks the cast or local player, attaches it to the view, builds the media item from the matching
 * provider and plays it from the saved start position.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log

import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView

@OptIn(UnstableApi::class)
suspend fun PlayerManager.startPlaybackBody(isCastSessionConnected: Boolean, view: PlayerView) {
    val player = if (isCastSessionConnected) cast else exo
    switchTo(player)
    setVisible(true)
    view.player = current
    // The generation is read before the suspending build, so a teardown or new start meanwhile
    // makes the check below drop the stale item.
    val capturedGeneration = playbackGeneration
    val startState = state.value
    val provider: MediaItemProvider? = if (isCastSessionConnected) {
        startState.castMediaItemProvider
    } else {
        startState.playable
    }
    val media = provider?.buildMediaItem(sessionRegistry)?.getOrNull()
    // No provider and a failed build both end here, leaving the player attached but idle.
    if (media == null) {
        Log.d("PlayerManager", "Media item was null. provider: $provider RETURNING")
        return
    }
    if (capturedGeneration != playbackGeneration) return
    playMediaItemLocked(player, media, startState.startPositionMs)
}
