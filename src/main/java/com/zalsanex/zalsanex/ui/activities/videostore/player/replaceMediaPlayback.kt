package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log
import androidx.media3.common.Player
import kotlinx.coroutines.sync.withLock

internal suspend fun replaceMediaPlayback() {
    // Run each access with a lock so that concurrent calls don't interleave.
    PlayerManager.playbackMutex.withLock {
        Log.d("PlayerManager", "Replacing media playback with current player: ${PlayerManager.current}")
        // With no current player there is nothing to replace; returning inside withLock releases
        // the lock.
        val player: Player = PlayerManager.current ?: return
        val isPlaying = player.isPlaying
        val isCast = player == PlayerManager.castPlayer

        // Either the castMediaItemProvider or the playable should be non-null
        // depending on what type of media we're playing.
        val provider: MediaItemProvider = (if (isCast) PlayerManager.state.value.castMediaItemProvider else PlayerManager.state.value.playable) ?: return

        // Build the media item out so that we can set it
        val item = provider.buildMediaItem(PlayerManager.sessionRegistry).getOrNull() ?: return

        // Only replace the media item if the player isn't already playing
        // the same item at the start position.
        val currentMediaItem = player.currentMediaItem
        // Comparing by mediaId means a rebuilt item for the same media counts as unchanged.
        val sameItem = currentMediaItem != null && currentMediaItem.mediaId == item.mediaId
        val samePosition = player.currentPosition == PlayerManager.state.value.startPositionMs
        // A paused player is always reloaded, even on the same item and position.
        if (isPlaying && sameItem && samePosition) return

        PlayerManager.playMediaItemLocked(player, item, PlayerManager.state.value.startPositionMs)
    }
}
