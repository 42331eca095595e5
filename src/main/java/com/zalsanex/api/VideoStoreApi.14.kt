package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.api.model.VideoStoreMeResponse
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductItem

/**
 * Groups typed results for the video store endpoints; each call's outcome is one case of a sealed
 * class, so a `when` over it must cover every listed status.
 */
open class VideoStoreApi {
  sealed class VideoStoreHomeResponseStatus {
    /**
     * Case names match HTTP status codes; only 200 carries the success model, every other status
     * carries ErrorResponse.
     */
    data class _200(val value: VideoStoreHomeResponse): VideoStoreHomeResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreHomeResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreHomeResponseStatus()
  }

  /**
   * Unlike the other results, this one has no 403 case.
   */
  sealed class VideoStoreMeResponseStatus {
    data class _200(val value: VideoStoreMeResponse): VideoStoreMeResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreMeResponseStatus()
  }

  sealed class VideoStoreProductResponseStatus {
    data class _200(val value: VideoStoreProduct): VideoStoreProductResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreProductResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreProductResponseStatus()
    data class _404(val value: ErrorResponse): VideoStoreProductResponseStatus()
  }

  sealed class VideoStoreProductItemResponseStatus {
    data class _200(val value: VideoStoreProductItem): VideoStoreProductItemResponseStatus()
    data class _400(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
    data class _403(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
    data class _404(val value: ErrorResponse): VideoStoreProductItemResponseStatus()
  }

  /**
   * `id` is required; `country` may be null, which the data class below uses as its default.
   */
  interface IVideoStoreProductQueryParams {
    val id: String
    val country: String?
  }

  data class VideoStoreProductQueryParams(
    override val id: String,
    override val country: String? = null,
  ): IVideoStoreProductQueryParams
}
