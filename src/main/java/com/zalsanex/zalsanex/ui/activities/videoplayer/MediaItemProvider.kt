/*
 * Contract for sources that build a primary and an optional fallback MediaItem, report playback
 * progress, and end a watch session. All methods suspend and return Result.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import androidx.media3.common.MediaItem
import kotlin.time.Duration

interface MediaItemProvider {
    suspend fun buildMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem>
    suspend fun buildFallbackMediaItem(sessionRegistry: PlaybackSessionRegistry): Result<MediaItem?>
    suspend fun updateProgess(progress: Duration?): Result<Unit>
    suspend fun endWatchSession(sessionRegistry: PlaybackSessionRegistry): Result<Unit>
}
