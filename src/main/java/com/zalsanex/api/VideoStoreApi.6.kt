package com.zalsanex.api

import java.util.UUID

open class VideoStoreApi {

    // Query parameters for the products, product items and playback progress calls.
    interface IProductsQueryParams {
        public val cursor: String?
        public val perPage: Int?
        public val filmId: String?
        public val collectionId: String?
    }

    interface IProductItemsQueryParams {
        public val cursor: String?
        public val perPage: Int?
        public val id: String
    }

    /**
     * Unlike the other two parameter sets, sessionId is a UUID rather than a string.
     */
    interface IUpdatePlaybackProgressQueryParams {
        public val sessionId: UUID?
        public val watchProgressSeconds: Int?
        public val id: String
    }

    /**
     * Unpacks the params and forwards to the positional overload; id is the only required field,
     * and the trailing true is passed on every call from these wrappers.
     */
    suspend fun productItems(params: IProductItemsQueryParams): Result<ProductItemsResponseStatus> =
        productItems(params.id, params.cursor, params.perPage, true)

    suspend fun products(params: IProductsQueryParams): Result<ProductsResponseStatus> =
        products(params.cursor, params.perPage, params.filmId, params.collectionId, true)

    suspend fun updatePlaybackProgress(params: IUpdatePlaybackProgressQueryParams): Result<UpdatePlaybackProgressResponseStatus> =
        updatePlaybackProgress(params.id, params.sessionId, params.watchProgressSeconds, true)
}
