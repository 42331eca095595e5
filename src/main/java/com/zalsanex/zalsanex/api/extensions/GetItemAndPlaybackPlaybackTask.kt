/*
 * Requests an authorised playback response for an item id through lb_playback, returning the
 * Result unchanged so failures reach the caller.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse

private suspend fun getItemAndPlaybackPlaybackTask(api: VideoStoreApi, itemId: String): Result<VideoStoreAuthorisedPlaybackResponse> =
    api.lb_playback(itemId)
