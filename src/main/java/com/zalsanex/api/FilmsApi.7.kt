package com.zalsanex.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every wrapper is open so tests or subclasses can override individual calls; each returns a
 * Result rather than throwing.
 */
open class FilmsApi {
    interface IGetFilmDetailsQueryParams {
        /**
         * member is nullable; the wrappers pass it through unchanged, defaulting to null when
         * omitted.
         */
        val member: String?
        val id: String
    }

    interface IFilmStatisticsQueryParams {
        val id: String
        val member: String?
    }

    // Query-object form; always allows re-authentication.
    @Deprecated("This function is deprecated.")
    open suspend fun filmStatistics(params: IFilmStatisticsQueryParams): Result<FilmStatisticsResponseStatus> =
        filmStatistics(params.id, params.member, true)

    /**
     * Positional form of the statistics call; the query-object overload delegates here with
     * allowsReauth fixed to true.
     */
    @Deprecated("This function is deprecated.")
    open suspend fun filmStatistics(
        id: String,
        member: String? = null,
        allowsReauth: Boolean = true
    ): Result<FilmStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        // All wrappers run the request on Dispatchers.IO, so callers may invoke them from the main
        // thread; the request call itself is blocking-capable.
        filmStatisticsRequest(id, member, allowsReauth)
    }

    @Deprecated("This function is deprecated.")
    open suspend fun friendRelationships(
        id: String,
        allowsReauth: Boolean = true
    ): Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO) {
        friendRelationshipsRequest(id, allowsReauth)
    }

    // The request itself does not take the re-authentication flag.
    open suspend fun getAvailabilityTypesList(
        allowsReauth: Boolean = true
    ): Result<GetAvailabilityTypesListResponseStatus> = withContext(Dispatchers.IO) {
        // allowsReauth is accepted for a uniform signature but never reaches this request, so
        // passing false does not prevent re-authentication here.
        getAvailabilityTypesListRequest()
    }

    open suspend fun getCountryList(
        allowsReauth: Boolean = true
    ): Result<GetCountryListResponseStatus> = withContext(Dispatchers.IO) {
        getCountryListRequest(allowsReauth)
    }

    // Query-object form; always allows re-authentication.
    @Deprecated("This function is deprecated.")
    open suspend fun getFilmDetails(params: IGetFilmDetailsQueryParams): Result<GetFilmDetailsResponseStatus> =
        getFilmDetails(params.id, params.member, true)

    /**
     * Positional form of film details; the query-object overload delegates here with allowsReauth
     * fixed to true.
     */
    @Deprecated("This function is deprecated.")
    open suspend fun getFilmDetails(
        id: String,
        member: String? = null,
        allowsReauth: Boolean = true
    ): Result<GetFilmDetailsResponseStatus> = withContext(Dispatchers.IO) {
        getFilmDetailsRequest(id, member, allowsReauth)
    }

    open suspend fun getFilmServiceList(
        allowsReauth: Boolean = true
    ): Result<GetFilmServiceListResponseStatus> = withContext(Dispatchers.IO) {
        getFilmServiceListRequest(allowsReauth)
    }

    open suspend fun getGenreList(
        allowsReauth: Boolean = true
    ): Result<GetGenreListResponseStatus> = withContext(Dispatchers.IO) {
        getGenreListRequest(allowsReauth)
    }

    open suspend fun getLanguageList(
        allowsReauth: Boolean = true
    ): Result<GetLanguageListResponseStatus> = withContext(Dispatchers.IO) {
        getLanguageListRequest(allowsReauth)
    }

}
