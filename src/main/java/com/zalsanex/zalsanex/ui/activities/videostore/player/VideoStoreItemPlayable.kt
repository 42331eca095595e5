/*
 * A video-store item that, for casting, wraps its own item id in a plain VideoSessionPlayable.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

class VideoStoreItemPlayable(itemId: String) : VideoSessionPlayable(itemId), Playable {
    override suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider> =
        Result.success(VideoSessionPlayable(itemId))
}
