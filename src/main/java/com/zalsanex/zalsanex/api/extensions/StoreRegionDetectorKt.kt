/*
 * Wraps BillingClient's callback-based APIs as suspend functions so they can be awaited in
 * sequence. startConnectionSuspend turns the setup callback into a single resumption.
 * queryProductDetailsSuspend builds a one-product query, passes it to the library's suspend
 * queryProductDetails and returns an empty list in place of null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun BillingClient.startConnectionSuspend() {
    suspendCancellableCoroutine<Unit> { cont ->
        startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Resumes for every setup result, success or failure, so callers must check the
                // response codes of later calls.
                cont.resume(Unit)
            }

            // A disconnect does not resume the coroutine.
            override fun onBillingServiceDisconnected() = Unit
        })
    }
}

suspend fun BillingClient.queryProductDetailsSuspend(
    productId: String,
    productType: String,
): List<ProductDetails> {
    val params = QueryProductDetailsParams.newBuilder()
        .setProductList(
            listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
        )
        .build()
    // A null details list becomes an empty list, so callers never receive null.
    return queryProductDetails(params).productDetailsList ?: emptyList()
}
