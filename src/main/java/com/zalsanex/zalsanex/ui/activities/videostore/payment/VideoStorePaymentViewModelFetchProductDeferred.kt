/*
 * Fetches the product for the view model's id from the shared video store API and passes that
 * call's Result straight back.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProduct

suspend fun VideoStorePaymentViewModel.fetchProductDeferred(): Result<VideoStoreProduct> {
    val api = ZalsanexAPIManager.shared().videoStoreAPI
    return api.lb_fetchProduct(id)
}
