package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreLibraryResponse
import com.zalsanex.api.model.VideoStoreLibrarySort
import java.util.UUID

class VideoStoreApi internal constructor(private val apiClient: IApiClient) : IVideoStoreApi {
    interface IHistoryQueryParams {
        val cursor: String?

        val perPage: Int?

        val sort: VideoStoreLibrarySort?
    }

    /**
     * Same paging and sort fields as the history params, plus a nullable refresh flag.
     */
    interface ILibraryQueryParams {
        val refresh: Boolean?

        val cursor: String?

        val perPage: Int?

        val sort: VideoStoreLibrarySort?
    }

    interface ICollectionsQueryParams {
        val cursor: String?

        val perPage: Int?
    }

    interface IProductsQueryParams {
        /**
         * Unlike the paging fields, collectionId and filmId are non-null, so a products query
         * cannot be built without both.
         */
        val collectionId: String

        val filmId: String

        val cursor: String?

        val perPage: Int?
    }

    interface IVideoStoreProductQueryParams {
        val country: String

        val id: String
    }

    interface IProductItemsQueryParams {
        val id: String

        val cursor: String?

        val perPage: Int?
    }

    interface IPlaybackQueryParams {
        val id: String

        val deviceType: PlaybackDeviceType
    }

    interface IUpdatePlaybackProgressQueryParams {
        val id: String

        val sessionId: UUID

        /**
         * Nullable, so a progress update may carry no watch position while sessionId is still
         * required.
         */
        val watchProgressSeconds: Int?
    }

    /**
     * Every field defaults to null so callers set only the parameters they need; a null field has
     * no value to send.
     */
    data class LibraryQueryParams(
        override val refresh: Boolean? = null,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: VideoStoreLibrarySort? = null,
    ) : ILibraryQueryParams

    data class HistoryQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: VideoStoreLibrarySort? = null,
    ) : IHistoryQueryParams

    // Variants are named after the HTTP status code; toString reports the bare code.
    sealed class HistoryResponseStatus {
        data class _200(
            val `value`: VideoStoreLibraryResponse,
        ) : HistoryResponseStatus() {
            /**
             * toString drops the leading underscore so logs show the bare status code, e.g.
             * "200(value=...)", while the class name needs the underscore to be a legal
             * identifier.
             */
            override fun toString(): String = "200(value=$value)"
        }

        data class _400(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }

        data class _404(
            val `value`: ErrorResponse,
        ) : HistoryResponseStatus() {
            override fun toString(): String = "404(value=$value)"
        }
    }

    /**
     * Only 204, 400 and 403 are modelled here; a when over this sealed class must handle exactly
     * these three.
     */
    sealed class EndWatchSessionResponseStatus {
        /**
         * A 204 carries no body, so this variant holds no value and is a single object; its
         * toString is just "204".
         */
        data object _204 : EndWatchSessionResponseStatus() {
            override fun toString(): String = "204"
        }

        data class _400(
            val `value`: ErrorResponse,
        ) : EndWatchSessionResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }

        data class _403(
            val `value`: ErrorResponse,
        ) : EndWatchSessionResponseStatus() {
            override fun toString(): String = "403(value=$value)"
        }
    }
}
