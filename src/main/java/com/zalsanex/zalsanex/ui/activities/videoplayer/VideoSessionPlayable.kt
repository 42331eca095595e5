/*
 * Wraps one video store item as a playable source: buildMediaItem fetches the item and its
 * authorised playback together, caches them with the primary media item, and registers the
 * playback's session id. buildFallbackMediaItem then derives a second media item from that cached
 * data. updateProgess and endWatchSession talk to the store only while a playback is cached, and a
 * successful end clears every cached value. A mutex guards the cached fields across coroutines.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log

import androidx.media3.common.MediaItem

import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_endWatchSession
import com.zalsanex.zalsanex.api.extensions.lb_getItemAndPlayback
import com.zalsanex.zalsanex.api.extensions.lb_updateProgress

import kotlin.time.Duration

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

open class VideoSessionPlayable(val itemId: String): MediaItemProvider {
    companion object {
        private const val TAG = "VideoSessionPlayable"
    }

    private val mutex = Mutex()
    private var playback: VideoStoreAuthorisedPlaybackResponse? = null
    private var item: VideoStoreProductItem? = null
    private var mediaItem: MediaItem? = null
    private var fallbackMediaItem: MediaItem? = null

    /**
     * Works only after buildMediaItem has succeeded; before that it fails with MissingData. The
     * result is cached, so later calls return the same instance until endWatchSession clears it.
     */
    override suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> {
        mutex.withLock {
            fallbackMediaItem?.let { return Result.success(it) }
            val pb = playback ?: return Result.failure(PlayableError.MissingData("playbackResponse"))
            val itm = item ?: return Result.failure(PlayableError.MissingData("item"))
            fallbackMediaItem = pb.fallbackMediaItem(itm)
            return Result.success(fallbackMediaItem!!)
        }
    }

    override suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> {
        // A cached item skips the store call; once endWatchSession clears it, the next call
        // fetches again and registers a new session.
        mediaItem?.let { return Result.success(it) }

        val store = ZalsanexAPIManager.shared().videoStoreAPI
        return store.lb_getItemAndPlayback(itemId).map { (item, playback) ->
            val mediaItem = playback.primaryMediaItem(item)
            mutex.withLock {
                this.item = item
                this.playback = playback
                this.mediaItem = mediaItem
                sessionRegistry.add(playback.sessionId.toString())
            }
            mediaItem
        }
    }

    override suspend fun updateProgess(progress: Duration?): Result<Unit> {
        Log.d(TAG, "updateProgess called at progress: ${progress} on BasicPlayable ${itemId}")
        // With no cached playback there is no session to report against, so it returns success
        // without calling the store.
        val sessionId = mutex.withLock { playback?.sessionId } ?: return Result.success(Unit)
        Log.d(TAG, "updateProgess continuing at progress: ${progress} on BasicPlayable ${itemId} with sessionId: ${sessionId}")
        val store = ZalsanexAPIManager.shared().videoStoreAPI
        return store.lb_updateProgress(itemId, sessionId, progress)
    }

    override suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit> {
        Log.d(TAG, "endWatchSession called on VideoSessionPlayable ${itemId}")
        val sessionId = mutex.withLock { playback?.sessionId } ?: return Result.success(Unit)
        Log.d(TAG, "endWatchSession continuing on VideoSessionPlayable ${itemId} with sessionId: ${sessionId}")
        val store = ZalsanexAPIManager.shared().videoStoreAPI
        // State is cleared only on success; on failure the cached playback and registry entry
        // stay, so a retry reuses the same session id.
        return store.lb_endWatchSession(sessionId).onSuccess {
            mutex.withLock {
                mediaItem = null
                fallbackMediaItem = null
                item = null
                playback = null
                sessionRegistry.remove(sessionId.toString())
            }
        }
    }
}
