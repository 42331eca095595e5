/*
 * Plays a store item by id, casting through a new VideoSessionPlayable for that id.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

class VideoStoreItemPlayable(itemId: String) : VideoSessionPlayable(itemId), Playable {
    override suspend fun buildCastMediaItemProvider(): Result<MediaItemProvider> = Result.success(VideoSessionPlayable(itemId))
}
