/*
 * Fetches one video-store item and its authorised playback for itemId, caches the primary
 * MediaItem built from them, and derives a fallback MediaItem from that cached data on demand.
 * buildMediaItem has to succeed first: until then the fallback returns MissingData, and
 * endWatchSession and updateProgess return success without calling the API. All shared fields are
 * guarded by one Mutex, and the playback session id is kept in the given registry while the
 * session is live.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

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

class VideoSessionPlayable(val itemId: String): MediaItemProvider  {

    companion object {
        private const val TAG = "VideoSessionPlayable"
    }

    private var item: VideoStoreProductItem? = null

    private var mediaItem: MediaItem? = null

    //Reference for fallback
    private var fallbackMediaItem: MediaItem? = null

    private var playback: VideoStoreAuthorisedPlaybackResponse? = null

    //Video store has already given us a player style mediaItem
    override suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> {
        //If we already have a mediaItem, return it
        mediaItem?.let {
            // A cached item is returned without another fetch and without registering another
            // session.
            return Result.success(it)
        }

        val api = ZalsanexAPIManager.shared().videoStoreAPI
        val result = api.lb_getItemAndPlayback(itemId)

        return result.fold(
            onSuccess = { (item, response) ->
                val mediaItem = response.primaryMediaItem(item)
                mutex.withLock {
                    // Item, response and mediaItem are stored together under the lock, so the
                    // fallback and end-session paths read a matching set.
                    this.item = item
                    this.playback = response
                    this.mediaItem = mediaItem
                    sessionRegistry.add(response.sessionId.toString())
                }
                Result.success(mediaItem)
            },
            onFailure = { return Result.failure(it) }
        )
    }

    override suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem> = mutex.withLock {
        fallbackMediaItem?.let {
            return@withLock Result.success(it)
        }

        // Both inputs exist only after a successful buildMediaItem and are cleared by
        // endWatchSession, so calling this before or after that window returns MissingData.
        val response = playback ?: return@withLock Result.failure(
            PlayableError.MissingData("playbackResponse")
        )
        val item = item ?: return@withLock Result.failure(
            PlayableError.MissingData("item")
        )

        val mediaItem = response.fallbackMediaItem(item)
        fallbackMediaItem = mediaItem
        return@withLock Result.success(mediaItem)
    }

    override suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit> {
        Log.d(TAG, "endWatchSession called on VideoSessionPlayable $itemId")
        // No stored playback means no session was started or it has already ended, and either case
        // counts as success.
        val sessionId = mutex.withLock { playback?.sessionId } ?: return Result.success(Unit)
        Log.d(TAG, "endWatchSession continuing on VideoSessionPlayable $itemId with sessionId: $sessionId")

        val api = ZalsanexAPIManager.shared().videoStoreAPI
        // On API failure the cached state and registry entry are kept, so a later call retries the
        // same session id.
        api.lb_endWatchSession(sessionId).onFailure {
            return Result.failure(it)
        }
        //Clear state once the session has ended
        mutex.withLock {
            // With mediaItem null, the next buildMediaItem fetches a new item and opens a new
            // session.
            mediaItem = null
            fallbackMediaItem = null
            item = null
            playback = null
            sessionRegistry.remove(sessionId.toString())
        }

        return Result.success(Unit)
    }

    override suspend fun updateProgess(progress: Duration): Result<Unit> {
        Log.d(TAG, "updateProgess called at progress: $progress on BasicPlayable $itemId")
        // Progress is only sent while a session is held; otherwise it is dropped and reported as
        // success.
        val sessionId = mutex.withLock { playback?.sessionId } ?: return Result.success(Unit)
        Log.d(TAG, "updateProgess continuing at progress: $progress on BasicPlayable $itemId with sessionId: $sessionId")

        val api = ZalsanexAPIManager.shared().videoStoreAPI
        return api.lb_updateProgress(itemId, sessionId, progress)
    }

    /**
     * Although it is declared last, it is initialised during construction, before any method can
     * run.
     */
    private val mutex = Mutex()
}
