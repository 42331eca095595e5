/*
 * Fetches one product item by id through lb_getItem, returning its Result unchanged so any failure
 * reaches the caller.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProductItem

private suspend fun fetchProductItemPairItemTask(api: VideoStoreApi, itemId: String): Result<VideoStoreProductItem> =
    api.lb_getItem(itemId)
