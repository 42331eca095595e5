package com.zalsanex.zalsanex.ui.activities.videostore.player

import androidx.media3.common.Player

internal suspend fun Player.replaceWithFallbackAction(provider: MediaItemProvider) {
    // Keep the current item only if it is already playing the fallback from the start position;
    // otherwise swap in the fallback media item and restart playback.
    val wasPlaying = isPlaying
    val mediaItem = provider.buildFallbackMediaItem(PlayerManager.sessionRegistry).getOrNull()
    // A null fallback matches a current item with no media ID, and the early return can still
    // apply.
    val sameMediaId = (currentMediaItem?.mediaId == mediaItem?.mediaId)
    val isAtStartPosition = currentPosition == PlayerManager.state.value.startPositionMs
    if (wasPlaying && sameMediaId && isAtStartPosition) {
        return
    }
    // When the fallback cannot be built, the player is left untouched.
    mediaItem?.let {
        setMediaItem(it)
        prepare()
        playWhenReady = true
    }
}
