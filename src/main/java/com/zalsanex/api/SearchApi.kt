package com.zalsanex.api

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.SearchResponse
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.api.model.SearchSearchMethod
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class SearchApi(val configuration: Configuration) {
    internal val client = configuration.client
    /**
     * Search for members, films, lists and users.
     * 
     * @param cursor The position to start at
     * @param perPage The number of results to return
     * @param input The text to search for
     * @param searchMethod Determines whether the search result should return strongly-scoped, predictable results.
     * @param include Array of types to search.
     * @param contributionType  (optional)
     * @param adult Whether to include adult results in the response.
     * @param excludeMemberFilmRelationships Whether to exclude film-related results that the authenticated member is related to.
     */
    suspend fun search(queryParams: ISearchQueryParams): Result<SearchResponseStatus> {
        // Delegates with allowsReauth true, so a query through this overload may be retried once
        // after a 401.
        return search(queryParams.cursor, queryParams.perPage, queryParams.input, queryParams.searchMethod, queryParams.include, queryParams.contributionType, queryParams.adult, queryParams.excludeMemberFilmRelationships, true)
    }

    /**
     * Search for members, films, lists and users.
     * 
     * @param cursor The position to start at
     * @param perPage The number of results to return
     * @param input The text to search for
     * @param searchMethod Determines whether the search result should return strongly-scoped, predictable results.
     * @param include Array of types to search.
     * @param contributionType  (optional)
     * @param adult Whether to include adult results in the response.
     * @param excludeMemberFilmRelationships Whether to exclude film-related results that the authenticated member is related to.
     * @param allowsReauth allow reauthentication
     */
    suspend fun search(
        cursor: kotlin.String? = null,
        perPage: kotlin.Int? = null,
        input: kotlin.String,
        searchMethod: SearchSearchMethod? = null,
        include: kotlin.collections.List<SearchResultType>? = null,
        contributionType: ContributionType? = null,
        adult: kotlin.Boolean? = null,
        excludeMemberFilmRelationships: kotlin.Boolean? = null,
        allowsReauth: Boolean = true
    ): Result<SearchResponseStatus> = withContext(Dispatchers.IO) {
        // Exceptions from building, authorizing, sending or decoding become a failed Result; the
        // caller never sees them thrown.
        runCatching {
            val builder = HttpRequestBuilder()
                .apply {
                    url("search")
                    url {
                        // Null optional arguments are left out of the query entirely rather than
                        // sent empty.
                        cursor?.let { parameters.append("cursor", it.toString()) }
                        perPage?.let { parameters.append("perPage", it.toString()) }
                        // input is required and is always sent, even when empty.
                        parameters.append("input", input.toString())
                        searchMethod?.let { parameters.append("searchMethod", it.toString()) }
                        // Each type in include is appended as its own repeated "include"
                        // parameter, so [FilmSearchItem, ListSearchItem] gives
                        // include=FilmSearchItem&include=ListSearchItem. An empty list adds
                        // nothing.
                        include?.forEach {
                            parameters.append("include", it.toString())
                        }
                        contributionType?.let { parameters.append("contributionType", it.toString()) }
                        adult?.let { parameters.append("adult", it.toString()) }
                        excludeMemberFilmRelationships?.let { parameters.append("excludeMemberFilmRelationships", it.toString()) }
                    }
                }
            val authResult = configuration.securityClient?.run {
                // Authorization is applied to a copy, so a failed attempt leaves the real builder
                // untouched; the copy is merged back only on success.
                val authBuilder = HttpRequestBuilder().takeFrom(builder)
                val authResult =
                    authorize(authBuilder, SecurityScheme.OAUTH, null)
                if (authResult.isSuccess) {
                    builder.takeFrom(authBuilder)
                    authResult
                } else {
                    // Only a NotAuthenticated failure triggers one reauthentication and a second
                    // authorize; any other failure is returned as is.
                    if (authResult.exceptionOrNull() is APIException.NotAuthenticated) {
                        reauthenticate(
                            requestData(authBuilder),
                            SecurityScheme.OAUTH,
                            null
                        ).flatMapCatching {
                            // retry authorization on the same request copy after reauthenticating
                            val authResult =
                                authorize(authBuilder, SecurityScheme.OAUTH, null)
                            if (authResult.isSuccess) {
                                builder.takeFrom(authBuilder)
                            }
                            authResult
                        }
                    } else {
                        authResult
                    }
                }
            }

            // A failed authorization ends the call with that failure and sends no request; a null
            // result, when there is no security client, lets the request go out without
            // authorization.
            authResult?.getOrElse { return@runCatching Result.failure(it) }

            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            return@runCatching when (response.status) {
                // On 401 the call reauthenticates once and retries with allowsReauth false, so a
                // second 401 returns AuthenticationFailed instead of looping. With no security
                // client it fails straight away.
                HttpStatusCode.Unauthorized -> if (!allowsReauth) Result.failure(APIException.AuthenticationFailed(response))
                                                else configuration.securityClient?.reauthenticate(requestData(response), SecurityScheme.OAUTH, null)?.flatMapCatching {
                                                    // This recursive retry rebuilds the request from the
                                                    // original arguments, so it gets fresh authorization
                                                    // as well.
                                                    search(cursor, perPage, input, searchMethod, include, contributionType, adult, excludeMemberFilmRelationships, false)
                                                }
                                                ?: Result.failure(APIException.AuthenticationFailed(response))
                // 200 and 400 both count as successes with a typed body; the caller has to tell
                // them apart through SearchResponseStatus.
                HttpStatusCode.OK -> {
                    val body = response.body<SearchResponse>()
                    Result.success(SearchResponseStatus._200(body))
                }
                HttpStatusCode.BadRequest -> {
                    val body = response.body<ErrorResponse>()
                    Result.success(SearchResponseStatus._400(body))
                }
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        }.getOrElse { Result.failure(it) }
    }

    /**
     * Bundles the search arguments so callers can pass one object; SearchQueryParams is the
     * default implementation.
     */
    interface ISearchQueryParams {
        val cursor: kotlin.String?
        val perPage: kotlin.Int?
        val input: kotlin.String
        val searchMethod: SearchSearchMethod?
        val include: kotlin.collections.List<SearchResultType>?
        val contributionType: ContributionType?
        val adult: kotlin.Boolean?
        val excludeMemberFilmRelationships: kotlin.Boolean?
    }

    data class SearchQueryParams(
        override val cursor: kotlin.String? = null,
        override val perPage: kotlin.Int? = null,
        override val input: kotlin.String,
        override val searchMethod: SearchSearchMethod? = null,
        override val include: kotlin.collections.List<SearchResultType>? = null,
        override val contributionType: ContributionType? = null,
        override val adult: kotlin.Boolean? = null,
        override val excludeMemberFilmRelationships: kotlin.Boolean? = null
    ): ISearchQueryParams


    /**
     * The HTTP statuses that come with a decoded body. Any other status is returned as
     * UnexpectedResponse.
     */
    sealed class SearchResponseStatus {
        data class _200(val value: SearchResponse): SearchResponseStatus() {
            /**
             * toString shows the status code rather than the class name _200.
             */
            override fun toString(): String = "200(value=$value)"
        }
        data class _400(val value: ErrorResponse): SearchResponseStatus() {
            override fun toString(): String = "400(value=$value)"
        }
    }

}

// Like mapCatching, but the transform returns a Result whose failure is passed on; inline so the
// transform may suspend.
private inline fun <T, R> Result<T>.flatMapCatching(transform: (T) -> Result<R>): Result<R> =
    mapCatching { transform(it).getOrThrow() }
