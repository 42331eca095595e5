package com.zalsanex.api

import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.RecentNewsSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class NewsApi(configuration: Configuration) {
    public val configuration: Configuration = configuration

    private val client: HttpClient = configuration.client

    /**
     * Get the most recent news.
     *
     * @param cursor  (optional)
     * omit this to load the first page. Specify the returned `cursor` in a
     * subsequent call to get the next page of news.
     * @param perPage The maximum number of news items to return with each response.
     * (optional)
     * @param sort The sort order of the news.
     * (optional)
     * @return [RecentNewsResponseStatus]
     */
    public suspend fun recentNews(queryParams: IRecentNewsQueryParams): Result<RecentNewsResponseStatus> = recentNews(cursor = queryParams.cursor, perPage = queryParams.perPage, sort = queryParams.sort, allowsReauth = true)

    /**
     * Get the most recent news.
     *
     * @param cursor  (optional)
     * omit this to load the first page. Specify the returned `cursor` in a
     * subsequent call to get the next page of news. (optional)
     * @param perPage The maximum number of news items to return with each response.
     * (optional)
     * @param sort The sort order of the news.
     * (optional)
     * @param allowsReauth Whether a 401 response may trigger one reauthentication and retry.
     * @return [RecentNewsResponseStatus]
     */
    public suspend fun recentNews(cursor: String? = null, perPage: Int? = null, sort: RecentNewsSort? = null, allowsReauth: Boolean = true): Result<RecentNewsResponseStatus> = withContext(Dispatchers.IO) {
        try {
            val response = client.prepareGet("news") {
                url {
                    // Parameters left null are omitted from the query, which asks the server for
                    // its default, e.g. the first page when there is no cursor.
                    cursor?.let { parameters.append("cursor", it.toString()) }
                    perPage?.let { parameters.append("perPage", it.toString()) }
                    sort?.let { parameters.append("sort", it.toString()) }
                }

                var authorized = false
                var authError: Throwable? = null
                run {
                    // Authorization is applied to a copy of the request, so a failed attempt
                    // leaves this builder untouched; the copy is written back only once every step
                    // has succeeded.
                    val authRequest = HttpRequestBuilder().takeFrom(this)

                    this@NewsApi.configuration.securityClient?.let { securityClient ->
                        securityClient.authorize(authRequest, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                authError = error
                                return@run
                            }
                            securityClient.reauthenticate(
                                authRequest.requestData(),
                                SecurityScheme.OAUTH,
                                null
                            ).onFailure {
                                authError = it
                                return@run
                            }
                            securityClient.authorize(authRequest, SecurityScheme.OAUTH, null)
                                    .onFailure {
                                        authError = it
                                        return@run
                                    }
                        }
                    }
                    // Also reached when no security client is configured, so the request is then
                    // sent without authorization.
                    authorized = true
                    takeFrom(authRequest)
                }

                // A failed authorization returns that error from the whole call before any request
                // is sent.
                if (!authorized) authError?.let { return@withContext kotlin.Result.failure(it) }
            }.execute()

            when {
                response.status == HttpStatusCode.Unauthorized -> {
                    // With reauthentication disabled, a 401 fails at once.
                    if (!allowsReauth) {
                        return@withContext kotlin.Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // Without a security client there is no way to reauthenticate, so the 401 is
                    // reported as AuthenticationFailed.
                    val securityClient = this@NewsApi.configuration.securityClient
                        ?: return@withContext kotlin.Result.failure(APIException.AuthenticationFailed(response))

                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    val error = securityClient.reauthenticate(
                        response.requestData(),
                        SecurityScheme.OAUTH,
                        null
                    ).exceptionOrNull()
                    if (error != null) {
                        reauthError = error
                    } else {
                        reauthenticated = true
                    }

                    if (!reauthenticated) {
                        // The reauthentication error is preferred, and AuthenticationFailed is the
                        // fallback.
                        return@withContext kotlin.Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // The retry passes allowsReauth = false, so there is at most one retry; a
                    // second 401 fails with AuthenticationFailed instead of looping.
                    recentNews(
                        cursor,
                        perPage,
                        sort,
                        allowsReauth = false
                    )
                }
                // Only a 200 is decoded into a NewsResponse; any other status, including other 2xx
                // codes, becomes UnexpectedResponse.
                response.status == HttpStatusCode.fromValue(200) -> kotlin.Result.success(RecentNewsResponseStatus._200(
                        response.body<NewsResponse>()
                ))
                else -> kotlin.Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Anything thrown, including network and body-decoding errors, is returned as a failed
            // Result rather than propagated.
            kotlin.Result.failure(e)
        }
    }


    /**
     * Request to get the most recent news.
     *
     * @property cursor  (optional)
     * omit this to load the first page. Specify the returned `cursor` in a
     * subsequent call to get the next page of news. (optional)
     * @property perPage The maximum number of news items to return with each response.
     * (optional)
     * @property sort The sort order of the news.
     * (optional)
     */
    public interface IRecentNewsQueryParams {
        /**
         * Omit this to load the first page. Specify the returned `cursor` in a
         * subsequent call to get the next page of news. (optional)
         */
        public val cursor: kotlin.String?

        /**
         * The maximum number of news items to return with each response.
         * (optional)
         */
        public val perPage: kotlin.Int?

        /**
         * The sort order of the news.
         * (optional)
         */
        public val sort: RecentNewsSort?
    }

    public data class RecentNewsQueryParams(
        override val cursor: kotlin.String? = null,
        override val perPage: kotlin.Int? = null,
        override val sort: RecentNewsSort? = null
    ) : IRecentNewsQueryParams
    /**
     * Each expected status code has its own subclass; currently only 200.
     */
    public sealed class RecentNewsResponseStatus {
        public data class _200(val value: NewsResponse): RecentNewsResponseStatus() {
            override fun toString(): String = "200(value=$value)"
        }
        
    }
    
}
