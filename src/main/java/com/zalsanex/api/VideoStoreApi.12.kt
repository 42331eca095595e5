package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStorePlaybackResponse
import com.zalsanex.api.model.VideoStoreProductPurchase
import java.util.UUID

/**
 * Holds the HTTP client and an optional default session; a null defaultSession means calls carry
 * no session unless one is supplied some other way.
 */
class VideoStoreApi(
    private val httpClient: HttpClient,
    private val defaultSession: LbxSession?,
) {
    /**
     * Each HTTP status is its own subclass, so a `when` over this sealed class must handle every
     * listed code; only 200 carries a purchase, the rest carry an ErrorResponse.
     */
    sealed class PurchaseProductResponseStatus {
        data class `200`(val value: VideoStoreProductPurchase) : PurchaseProductResponseStatus()
        data class `400`(val value: ErrorResponse) : PurchaseProductResponseStatus()
        data class `403`(val value: ErrorResponse) : PurchaseProductResponseStatus()
        data class `404`(val value: ErrorResponse) : PurchaseProductResponseStatus()
    }

    sealed class TrailerPlaybackResponseStatus {
        data class `200`(val value: VideoStorePlaybackResponse) : TrailerPlaybackResponseStatus()
        data class `400`(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
        data class `403`(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
        data class `404`(val value: ErrorResponse) : TrailerPlaybackResponseStatus()
    }

    interface IUpdatePlaybackProgressQueryParams {
        val id: String
        val sessionId: UUID?
        val watchProgressSeconds: Int?
    }

    /**
     * Only id is required; sessionId and watchProgressSeconds default to null.
     */
    data class UpdatePlaybackProgressQueryParams(
        override val id: String,
        override val sessionId: UUID? = null,
        override val watchProgressSeconds: Int? = null,
    ) : IUpdatePlaybackProgressQueryParams

    sealed class UpdatePlaybackProgressResponseStatus {
        /**
         * 204 has no body, so it is a single object rather than a class with a value.
         */
        data object `204` : UpdatePlaybackProgressResponseStatus()
        data class `400`(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        data class `403`(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        data class `404`(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
        /**
         * Only progress updates list 410, so handlers copied from the purchase or trailer results
         * must add this case.
         */
        data class `410`(val value: ErrorResponse) : UpdatePlaybackProgressResponseStatus()
    }

}
