package com.zalsanex.zalsanex.ui.fragments.videostore

import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductItemPairs
import com.zalsanex.zalsanex.api.utilities.ProductItemPair

/**
 * Function responsible for fetching the data items for a rental through
 * the video store API, returning the API's Result as is.
 *
 */
internal suspend fun VideoStoreRentalViewModel.fetchItems(): Result<List<ProductItemPair>> =
    ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProductItemPairs(this.id)
