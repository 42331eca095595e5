/*
 * Wraps an already-built MediaItem as a Playable that needs no session work. Every build call
 * succeeds at once with that item or with this object, and no fallback item is offered. Ending the
 * session and reporting progress only log.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log
import androidx.media3.common.MediaItem
import kotlin.Result
import kotlin.time.Duration

class BasicPlayable(val item: MediaItem) : Playable {
    /**
     * Returns this object as the cast provider, so the type itself serves as its
     * MediaItemProvider.
     */
    override suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider> {
        return kotlin.Result.success(this)
    }

    override suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> {
        return kotlin.Result.success(item)
    }

    /**
     * Success with null means there is no alternate item to fall back to, rather than a failure.
     */
    override suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem?> {
        return kotlin.Result.success(null)
    }

    override suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit> {
        Log.d(TAG, "endWatchSession called on BasicPlayable $item")
        return kotlin.Result.success(Unit)
    }

    override suspend fun updateProgess(progress: Duration?): Result<Unit> {
        Log.d(TAG, "updateProgess called at progress: $progress on BasicPlayable $item")
        return kotlin.Result.success(Unit)
    }

    companion object {
        private const val TAG = "BasicPlayable"
    }
}
