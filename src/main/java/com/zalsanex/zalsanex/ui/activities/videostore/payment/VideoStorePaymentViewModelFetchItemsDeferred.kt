/*
 * Fetches the product items for the view model's id from the shared video store API and returns
 * that call's Result unchanged.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchItems

suspend fun VideoStorePaymentViewModel.fetchItemsDeferred(): Result<List<VideoStoreProductItem>> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    return api.lb_fetchItems(id)
}
