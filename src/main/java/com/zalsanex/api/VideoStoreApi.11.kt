package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreProductItemsResponse
import com.zalsanex.api.model.VideoStoreProductPurchase
import com.zalsanex.api.model.VideoStoreProductsResponse

/**
 * Holds only the client; the shown part declares query and response types, and each response
 * sealed class lists just the status codes that call can return.
 */
class VideoStoreApi(
    private val apiClient: ApiClient,
) {
    /**
     * Every field is nullable so a caller sets only the filters it needs.
     */
    interface IProductsQueryParams {
        val cursor: String?
        val perPage: Int?
        val filmId: String?
        val collectionId: String?
    }

    // Response of the product items request, one subclass per HTTP status code.
    sealed class ProductItemsResponseStatus {
        data class `200`(val value: VideoStoreProductItemsResponse) : ProductItemsResponseStatus()
        data class `400`(val value: ErrorResponse) : ProductItemsResponseStatus()
        data class `403`(val value: ErrorResponse) : ProductItemsResponseStatus()
        data class `404`(val value: ErrorResponse) : ProductItemsResponseStatus()
    }

    /**
     * All defaults are null, so ProductsQueryParams() is the unfiltered first page.
     */
    data class ProductsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val filmId: String? = null,
        override val collectionId: String? = null,
    ) : IProductsQueryParams

    // Response of the products request, one subclass per HTTP status code.
    sealed class ProductsResponseStatus {
        /**
         * Products has no 404 case, unlike product items and purchase details, so a when over it
         * covers three branches.
         */
        data class `200`(val value: VideoStoreProductsResponse) : ProductsResponseStatus()
        data class `400`(val value: ErrorResponse) : ProductsResponseStatus()
        data class `403`(val value: ErrorResponse) : ProductsResponseStatus()
    }

    // Response of the purchase details request, one subclass per HTTP status code.
    sealed class PurchaseDetailsResponseStatus {
        data class `200`(val value: VideoStoreProductPurchase) : PurchaseDetailsResponseStatus()
        data class `400`(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
        data class `403`(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
        data class `404`(val value: ErrorResponse) : PurchaseDetailsResponseStatus()
    }
}
