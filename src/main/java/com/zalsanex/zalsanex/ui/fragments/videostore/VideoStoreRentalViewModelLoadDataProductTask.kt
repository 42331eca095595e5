package com.zalsanex.zalsanex.ui.fragments.videostore

import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProduct

/**
 * Function responsible for fetching the product data for a rental through
 * the video store API, returning the API's Result as is.
 *
 */
internal suspend fun VideoStoreRentalViewModel.fetchProduct(): Result<VideoStoreProduct> =
    ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProduct(this.id)
