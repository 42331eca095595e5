package com.zalsanex.api

import com.zalsanex.api.model.VideoStoreLibrarySort
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every member is open, so subclasses can replace any single endpoint. An override must keep the
 * same dispatcher choice, or main-thread callers of the IO-wrapped calls may block.
 */
public open class VideoStoreApi {
    public interface ILibraryQueryParams {
        public val perPage: Int?
        public val cursor: String?
        public val refresh: Boolean?
        public val sort: VideoStoreLibrarySort?
    }

    public interface IHistoryQueryParams {
        public val perPage: Int?
        public val cursor: String?
        public val sort: VideoStoreLibrarySort?
    }

    public interface ICollectionsQueryParams {
        public val perPage: Int?
        public val cursor: String?
    }

    /**
     * id is required and country is nullable. A null country is forwarded as-is to the id-based
     * videoStoreProduct.
     */
    public interface IVideoStoreProductQueryParams {
        public val id: String
        public val country: String?
    }

    /**
     * The query-params overloads take no allowsReauth argument and hand the whole params object to
     * a separate fetch function. They do not share a code path with the cursor-based overloads.
     */
    public open suspend fun library(
        queryParams: ILibraryQueryParams,
    ): Result<LibraryResponseStatus> = fetchLibraryByParams(queryParams)

    public open suspend fun history(
        queryParams: IHistoryQueryParams,
    ): Result<HistoryResponseStatus> = fetchHistoryByParams(queryParams)

    public open suspend fun collections(
        queryParams: ICollectionsQueryParams,
    ): Result<CollectionsResponseStatus> = fetchCollectionsByParams(queryParams)

    /**
     * Cursor-based overload. A null cursor and a null perPage are passed through unchanged and
     * left to the fetch function.
     */
    public open suspend fun collections(
        cursor: String? = null,
        perPage: Int? = null,
        allowsReauth: Boolean = true,
    ): Result<CollectionsResponseStatus> = fetchCollectionsByCursor(cursor, perPage, allowsReauth)

    /**
     * This history overload takes allowsReauth but not refresh, matching IHistoryQueryParams,
     * which has no refresh field.
     */
    public open suspend fun history(
        cursor: String? = null,
        perPage: Int? = null,
        sort: VideoStoreLibrarySort? = null,
        allowsReauth: Boolean = true,
    ): Result<HistoryResponseStatus> = fetchHistoryByCursor(cursor, perPage, sort, allowsReauth)

    public open suspend fun embeddedPlayback(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<EmbeddedPlaybackResponseStatus> = fetchEmbeddedPlayback(id, allowsReauth)

    public open suspend fun endWatchSession(
        sessionId: UUID,
        allowsReauth: Boolean = true,
    ): Result<EndWatchSessionResponseStatus> = fetchEndWatchSession(sessionId, allowsReauth)

    /**
     * Runs the fetch on Dispatchers.IO, so callers on the main thread can await it directly. The
     * list-style calls above are not wrapped this way and run on the caller's dispatcher.
     */
    public open suspend fun updatePlaybackProgress(
        id: String,
        sessionId: UUID,
        position: Int?,
        allowsReauth: Boolean = true,
    ): Result<UpdatePlaybackProgressResponseStatus> = withContext(Dispatchers.IO) {
        fetchUpdatePlaybackProgress(id, sessionId, position, allowsReauth)
    }

    public open suspend fun videoStoreActiveProductItemRelationship(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreActiveProductItemRelationshipResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreActiveProductItemRelationship(id, allowsReauth)
    }

    public open suspend fun videoStoreActiveProductRelationship(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreActiveProductRelationshipResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreActiveProductRelationship(id, allowsReauth)
    }

    public open suspend fun videoStoreCollection(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreCollectionResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreCollection(id, allowsReauth)
    }

    public open suspend fun videoStoreHome(
        allowsReauth: Boolean = true,
    ): Result<VideoStoreHomeResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreHome(allowsReauth)
    }

    public open suspend fun videoStoreMe(
        allowsReauth: Boolean = true,
    ): Result<VideoStoreMeResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreMe(allowsReauth)
    }

    /**
     * Always passes allowsReauth = true, because the query-params interface has no field for it.
     * Callers who need to turn off reauthentication must use the id-based overload below.
     */
    public open suspend fun videoStoreProduct(
        queryParams: IVideoStoreProductQueryParams,
    ): Result<VideoStoreProductResponseStatus> =
        videoStoreProduct(id = queryParams.id, country = queryParams.country, allowsReauth = true)

    public open suspend fun videoStoreProduct(
        id: String,
        country: String? = null,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreProductResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreProduct(id, country, allowsReauth)
    }

    public open suspend fun videoStoreProductItem(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<VideoStoreProductItemResponseStatus> = withContext(Dispatchers.IO) {
        fetchVideoStoreProductItem(id, allowsReauth)
    }

}
