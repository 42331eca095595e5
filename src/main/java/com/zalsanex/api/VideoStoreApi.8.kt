package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreCollectionsResponse
import com.zalsanex.api.model.VideoStoreEmbeddedPlaybackResponse
import com.zalsanex.api.model.VideoStoreLibrarySort
import java.util.UUID

/**
 * Every call returns a Result wrapping a status case and hands `this` to a top-level function.
 * Because the class and its members are open, a subclass or test double can override any single
 * call.
 */
public open class VideoStoreApi {

    /**
     * Both fields default to null, so `CollectionsQueryParams()` is a valid query with no cursor
     * and no page size.
     */
    public data class CollectionsQueryParams(
        public override val cursor: String? = null,
        public override val perPage: Int? = null,
    ) : ICollectionsQueryParams

    /**
     * Same pattern as the playback statuses: 200 carries the collections page, while 400 and 403
     * carry an error body.
     */
    public sealed class CollectionsResponseStatus {
        public data class `200`(
            public val `value`: VideoStoreCollectionsResponse,
        ) : CollectionsResponseStatus()

        public data class `400`(
            public val `value`: ErrorResponse,
        ) : CollectionsResponseStatus()

        public data class `403`(
            public val `value`: ErrorResponse,
        ) : CollectionsResponseStatus()
    }

    /**
     * One subclass per status code this call can answer with, each wrapping the body for that
     * code. Because the class is sealed, a `when` over it is exhaustive, so adding a code here
     * makes callers' `when` expressions fail to compile until they handle it.
     */
    public sealed class EmbeddedPlaybackResponseStatus {
        public data class `200`(
            public val `value`: VideoStoreEmbeddedPlaybackResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class `400`(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class `403`(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        public data class `404`(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()

        /**
         * This status has its own case so callers can branch on it apart from the generic client
         * errors; it carries the same error body type as the others.
         */
        public data class `441`(
            public val `value`: ErrorResponse,
        ) : EmbeddedPlaybackResponseStatus()
    }

    /**
     * The `allowsReauth` flag is passed straight through, as it is in every call that takes it;
     * its effect depends on the fetch function.
     */
    public open suspend fun library(
        refresh: Boolean?,
        cursor: String?,
        perPage: Int?,
        sort: VideoStoreLibrarySort?,
        allowsReauth: Boolean
    ): Result<LibraryResponseStatus> = fetchLibrary(this, refresh, cursor, perPage, sort, allowsReauth)

    /**
     * Overloads of one endpoint: this one takes loose arguments plus `allowsReauth`, while the
     * query-params form below has no such flag.
     */
    public open suspend fun playback(id: String?, deviceType: PlaybackDeviceType?, allowsReauth: Boolean): Result<PlaybackResponseStatus> = fetchPlaybackById(this, id, deviceType, allowsReauth)

    public open suspend fun playback(queryParams: IPlaybackQueryParams?): Result<PlaybackResponseStatus> = fetchPlayback(this, queryParams)

    public open suspend fun productItems(queryParams: IProductItemsQueryParams?): Result<ProductItemsResponseStatus> = fetchProductItems(this, queryParams)

    public open suspend fun productItems(
        id: String?,
        cursor: String?,
        perPage: Int?,
        allowsReauth: Boolean
    ): Result<ProductItemsResponseStatus> = fetchProductItemsById(this, id, cursor, perPage, allowsReauth)

    public open suspend fun products(queryParams: IProductsQueryParams?): Result<ProductsResponseStatus> = fetchProducts(this, queryParams)

    public open suspend fun products(
        cursor: String?,
        perPage: Int?,
        filmId: String?,
        collectionId: String?,
        allowsReauth: Boolean
    ): Result<ProductsResponseStatus> = fetchProductsByFilter(this, cursor, perPage, filmId, collectionId, allowsReauth)

    /**
     * The purchase id is a UUID here, whereas the other calls take String ids.
     */
    public open suspend fun purchaseDetails(id: UUID?, allowsReauth: Boolean): Result<PurchaseDetailsResponseStatus> = fetchPurchaseDetails(this, id, allowsReauth)

    public open suspend fun purchaseProduct(id: String?, allowsReauth: Boolean): Result<PurchaseProductResponseStatus> = fetchPurchaseProduct(this, id, allowsReauth)

    public open suspend fun trailerPlayback(id: String?, allowsReauth: Boolean): Result<TrailerPlaybackResponseStatus> = fetchTrailerPlayback(this, id, allowsReauth)

    public open suspend fun updatePlaybackProgress(queryParams: IUpdatePlaybackProgressQueryParams?): Result<UpdatePlaybackProgressResponseStatus> = fetchUpdatePlaybackProgress(this, queryParams)

    /**
     * `watchProgressSeconds` is a count of seconds, per its name, and is passed on as given.
     */
    public open suspend fun updatePlaybackProgress(
        id: String?,
        sessionId: UUID?,
        watchProgressSeconds: Int?,
        allowsReauth: Boolean
    ): Result<UpdatePlaybackProgressResponseStatus> = fetchUpdatePlaybackProgressById(this, id, sessionId, watchProgressSeconds, allowsReauth)

    public open suspend fun videoStoreActiveProductItemRelationship(id: String?, allowsReauth: Boolean): Result<VideoStoreActiveProductItemRelationshipResponseStatus> = fetchActiveProductItemRelationship(this, id, allowsReauth)

    public open suspend fun videoStoreActiveProductRelationship(id: String?, allowsReauth: Boolean): Result<VideoStoreActiveProductRelationshipResponseStatus> = fetchActiveProductRelationship(this, id, allowsReauth)

    public open suspend fun videoStoreCollection(id: String?, allowsReauth: Boolean): Result<VideoStoreCollectionResponseStatus> = fetchVideoStoreCollection(this, id, allowsReauth)

    public open suspend fun videoStoreHome(allowsReauth: Boolean): Result<VideoStoreHomeResponseStatus> = fetchVideoStoreHome(this, allowsReauth)

    public open suspend fun videoStoreMe(allowsReauth: Boolean): Result<VideoStoreMeResponseStatus> = fetchVideoStoreMe(this, allowsReauth)

    public open suspend fun videoStoreProduct(
        id: String?,
        country: String?,
        allowsReauth: Boolean
    ): Result<VideoStoreProductResponseStatus> = fetchVideoStoreProductByCountry(this, id, country, allowsReauth)

    public open suspend fun videoStoreProduct(queryParams: IVideoStoreProductQueryParams?): Result<VideoStoreProductResponseStatus> = fetchVideoStoreProduct(this, queryParams)

    public open suspend fun videoStoreProductItem(id: String?, allowsReauth: Boolean): Result<VideoStoreProductItemResponseStatus> = fetchVideoStoreProductItem(this, id, allowsReauth)

    public interface ICollectionsQueryParams {
        public val cursor: String?

        public val perPage: Int?
    }

    public interface IPlaybackQueryParams {
        /**
         * Unlike every other query field, `deviceType` is non-null, so any implementation must
         * always supply a device type.
         */
        public val deviceType: PlaybackDeviceType

        public val id: String?
    }

    public interface IProductItemsQueryParams {
        public val cursor: String?

        public val id: String?

        public val perPage: Int?
    }

    public interface IProductsQueryParams {
        public val collectionId: String?

        public val cursor: String?

        public val filmId: String?

        public val perPage: Int?
    }

    public interface IUpdatePlaybackProgressQueryParams {
        public val id: String?

        public val sessionId: UUID?

        public val watchProgressSeconds: Int?
    }

    public interface IVideoStoreProductQueryParams {
        public val country: String?

        public val id: String?
    }
}
