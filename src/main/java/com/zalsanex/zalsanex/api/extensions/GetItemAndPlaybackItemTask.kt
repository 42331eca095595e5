/*
 * Fetches a product item by id through lb_getItem and returns that Result unchanged, failures
 * included.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProductItem

private suspend fun getItemAndPlaybackItemTask(api: VideoStoreApi, itemId: String): Result<VideoStoreProductItem> =
    api.lb_getItem(itemId)
