/*
 * Swaps this player onto a fallback media item, abandoning the swap if playback moved on while the
 * item was built, and tearing playback down when no fallback exists.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi

@OptIn(UnstableApi::class)
suspend fun Player.replaceWithFallbackBody(itemProvider: MediaItemProvider, generation: Int) {
    val shouldResume = isPlaying
    val fallback = itemProvider.buildFallbackMediaItem(PlayerManager.sessionRegistry).getOrNull()
    // The build suspends, so a newer generation or another current player makes the fallback
    // stale.
    if (generation != PlayerManager.playbackGeneration || PlayerManager.current !== this) return
    if (fallback == null) {
        PlayerManager.teardown(generation)
        return
    }
    val hasFallbackLoaded = currentMediaItem?.mediaId == fallback.mediaId
    // Reloading is skipped only when the fallback is already playing at the start position.
    if (!shouldResume ||
        !hasFallbackLoaded ||
        currentPosition != PlayerManager.state.value.startPositionMs
    ) {
        setMediaItem(fallback)
        prepare()
        playWhenReady = true
    }
}
