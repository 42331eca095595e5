package com.zalsanex.zalsanex.ui.activities.videostore.player

import androidx.media3.common.MediaItem
import kotlin.time.Duration

/**
 * Builds Media3 MediaItems for playback or casting,
 * tracks progress, and ends watch sessions.
 */
interface MediaItemProvider {
    /** Builds the primary MediaItem for playback. */
    suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem>

    /** Builds an optional fallback MediaItem. Succeeds with null if none is available. */
    suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem?>

    /** Ends an active watch session in the session registry. */
    suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit>

    /** Updates current playback progress based on provided duration. */
    suspend fun updateProgess(progress: Duration): Result<Unit>
}
