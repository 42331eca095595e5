/*
 * Switches to the cast or local player depending on whether a cast session is connected, and
 * attaches the view. It then plays the item from the matching provider at the saved start
 * position; a missing provider or a failed build only writes a log line.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

internal suspend fun PlayerManager.startPlaybackAction(isCastSessionConnected: Boolean, view: PlayerView) {
    val exoOrCast: Player = if (isCastSessionConnected) cast else exo
    switchTo(exoOrCast)
    setVisible(true)
    view.player = current
    state.value.let { currentState ->
        val provider = if (isCastSessionConnected) currentState.castMediaItemProvider
        else currentState.playable as MediaItemProvider?

        provider?.buildMediaItem(sessionRegistry)?.getOrNull()?.let {
            exoOrCast.playMediaItemLocked(it, currentState.startPositionMs)
        } ?: Log.d(
            "PlayerManager",
            "Media item was null. provider: $provider RETURNING",
        )
    }
}
