/*
 * Adapts the billing client's product details callback to the top-level onProductDetailsResponse
 * function, handing it the product id and view model fixed at construction along with each
 * response.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

class VideoStorePaymentViewModelProductDetailsListener(
    private val productId: String,
    private val model: VideoStorePaymentViewModel,
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        onProductDetailsResponse(productId, model, billingResult, productDetailsResult)
    }
}
