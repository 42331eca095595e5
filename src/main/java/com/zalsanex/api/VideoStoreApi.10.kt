package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreAuthorisedPlaybackResponse
import com.zalsanex.api.model.VideoStoreLibraryResponse

open class VideoStoreApi {
    /**
     * Callers may pass any implementation of this interface; the data class below is just one of
     * them.
     */
    interface IPlaybackQueryParams {
        val `id`: kotlin.String
        val `deviceType`: PlaybackDeviceType
    }

    // Query parameters for playback.
    data class PlaybackQueryParams(
        override val `id`: kotlin.String,
        override val `deviceType`: PlaybackDeviceType
    ) :
        IPlaybackQueryParams

    /**
     * Only id is required; cursor and perPage are nullable, and the data class defaults them to
     * null.
     */
    interface IProductItemsQueryParams {
        val `id`: kotlin.String
        val `cursor`: kotlin.String?
        val `perPage`: kotlin.Int?
    }

    // Query parameters for product items.
    data class ProductItemsQueryParams(
        override val `id`: kotlin.String,
        override val `cursor`: kotlin.String? = null,
        override val `perPage`: kotlin.Int? = null
    ) :
        IProductItemsQueryParams

    // Each variant's toString names only the status code.
    sealed class PlaybackResponseStatus {
        // Authorised playback.
        data class _200(val `value`: VideoStoreAuthorisedPlaybackResponse) : PlaybackResponseStatus() {
            /**
             * Overriding drops the leading underscore of the class name, so this prints as
             * "200(value=...)" with the wrapped value's own toString inside, not the default
             * "_200(value=...)".
             */
            override fun toString(): String = "200(value=$value)"
        }

        /**
         * Every non-200 variant wraps ErrorResponse, so callers can handle errors the same way and
         * need only tell them apart by variant.
         */
        data class _400(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        // Error, forbidden.
        data class _403(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        // Error, not found.
        data class _404(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }

        /**
         * 441 is not a standard HTTP status, but it is matched and wrapped like the other error
         * codes, holding the same ErrorResponse type.
         */
        data class _441(val `value`: ErrorResponse) : PlaybackResponseStatus() {
            override fun toString(): String = "441(value=$value)"
        }
    }

    // Each variant's toString names only the status code.
    sealed class LibraryResponseStatus {
        // Library information.
        data class _200(val `value`: VideoStoreLibraryResponse) : LibraryResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        // Error, forbidden.
        data class _403(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        // Error, not found.
        data class _404(val `value`: ErrorResponse) : LibraryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }
}
