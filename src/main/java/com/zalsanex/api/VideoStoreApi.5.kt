package com.zalsanex.api

import com.zalsanex.api.model.PlaybackDeviceType
import com.zalsanex.api.model.VideoStoreLibrarySort
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient

class VideoStoreApi(
    val configuration: Configuration,
) {
    /**
     * Every field is nullable and passed through as is, so a caller can leave any of them unset.
     */
    interface ILibraryQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: VideoStoreLibrarySort?
        val refresh: Boolean?
    }

    interface IHistoryQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: VideoStoreLibrarySort?
    }

    interface ICollectionsQueryParams {
        val cursor: String?
        val perPage: Int?
    }

    /**
     * Unlike the other parameter sets, id and deviceType are required.
     */
    interface IPlaybackQueryParams {
        val id: String
        val deviceType: PlaybackDeviceType
    }

    /**
     * Read once at construction, so a client replaced on configuration later is not used here.
     */
    private val client: HttpClient = configuration.client

    // The query-parameter overloads always allow reauthentication.
    suspend fun collections(params: ICollectionsQueryParams): Result<CollectionsResponseStatus> =
        collections(params.cursor, params.perPage, true)

    suspend fun history(params: IHistoryQueryParams): Result<HistoryResponseStatus> =
        history(params.cursor, params.perPage, params.sort, true)

    /**
     * The overload takes refresh first, before cursor, unlike the interface's field order, so keep
     * the positional arguments in this order when editing.
     */
    suspend fun library(params: ILibraryQueryParams): Result<LibraryResponseStatus> =
        library(params.refresh, params.cursor, params.perPage, params.sort, true)

    suspend fun playback(params: IPlaybackQueryParams): Result<PlaybackResponseStatus> =
        playback(params.id, params.deviceType, true)

}
