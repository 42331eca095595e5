/*
 * Wraps an already built MediaItem as a Playable that needs no network or session work. Each build
 * call succeeds with the stored item, there is never a fallback, and ending a session or updating
 * progress only logs and then succeeds.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log
import androidx.media3.common.MediaItem
import kotlin.time.Duration

class BasicPlayable(val item: MediaItem): Playable {
    override suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> {
        return Result.success(item)
    }

    /**
     * Returns itself, so the Cast path hands out the same MediaItem as local playback.
     */
    override suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider> = Result.success(this)

    override suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem?> {
        return Result.success(null)
    }

    override suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit> {
        Log.d(TAG, "endWatchSession called on BasicPlayable ${item}")
        return Result.success(Unit)
    }

    override suspend fun updateProgess(progress: Duration): Result<Unit> {
        Log.d(TAG, "updateProgess called at progress: ${progress} on BasicPlayable ${item}")
        return Result.success(Unit)
    }

    companion object {
        private const val TAG = "BasicPlayable"
    }
}
