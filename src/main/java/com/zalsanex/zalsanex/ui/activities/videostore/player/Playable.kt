package com.zalsanex.zalsanex.ui.activities.videostore.player

/**
 * Extends MediaItemProvider with the ability to build a Cast-compatible provider.
 */
interface Playable : MediaItemProvider {
    /**
     * Returns a Cast-compatible MediaItemProvider.
     */
    suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider>
}
