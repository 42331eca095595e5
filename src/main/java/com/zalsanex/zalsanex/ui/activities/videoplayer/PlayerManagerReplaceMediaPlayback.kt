/*
 * Rebuilds the media item for the current player and hands it over while holding playbackMutex, so
 * replacements run one at a time. Generation checks before and after the suspending build drop
 * stale calls.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log
import kotlinx.coroutines.sync.withLock

internal suspend fun PlayerManager.replaceMediaPlayback(generation: Int) = playbackMutex.withLock {
    if (generation != playbackGeneration) return@withLock

    Log.d("PlayerManager", "Replacing media playback with current player: $current")

    val player = this.current ?: return@withLock
    val wasPlaying = player.isPlaying
    // A cast player takes the cast provider, and any other player takes the playable.
    val isCastPlayer = CastManager.isCastAvailable && player == castPlayer
    val mediaItemProvider = if (isCastPlayer) state.value.castMediaItemProvider else state.value.playable
    // Without a provider there is nothing to play, so this generation is torn down.
    if (mediaItemProvider == null) {
        teardown(generation)
        return@withLock
    }

    val mediaItem = mediaItemProvider.buildMediaItem(sessionRegistry).getOrNull() ?: run {
        teardown(generation)
        return@withLock
    }

    if (generation != playbackGeneration) return@withLock

    // Skip if the current player is already playing the video at the target position
    val alreadyPlaying = wasPlaying
        && player.currentMediaItem?.mediaId == mediaItem.mediaId
        && player.currentPosition == state.value.startPositionMs
    // The position must match exactly: with a 5000 ms target, a player at 5001 ms is sent the item
    // again.
    if (!alreadyPlaying) {
        playMediaItemLocked(player, mediaItem, state.value.startPositionMs)
    }
}
