/*
 * Fetches the product item named by primaryItem through lb_getItem and returns that Result
 * unchanged.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProductItem

private suspend fun loadVideoStoreRentalItemTask(api: VideoStoreApi, primaryItem: String): Result<VideoStoreProductItem> =
    api.lb_getItem(primaryItem)
