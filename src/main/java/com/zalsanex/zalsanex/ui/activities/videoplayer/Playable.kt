/*
 * A media provider that can also supply a separate provider for Cast playback.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

interface Playable : MediaItemProvider {
    suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider>
}
