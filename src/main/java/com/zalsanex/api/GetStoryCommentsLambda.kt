/*
 * Fetches one page of a story's comments over HTTP GET and wraps the outcome in a Result. Query
 * options are set on the request before the configured security client, if any, signs a copy of it
 * with the OAUTH scheme. If that signing reports NotAuthenticated, one reauthentication and
 * re-sign is tried. After the call, a 401 can trigger a reauthentication and a single retry
 * through the api. The 200 and 404 bodies become typed statuses.
 */
package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.StoryCommentsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

/**
 * The block's value is already a Result, so runCatching yields a nested Result. The trailing
 * getOrElse flattens it and turns any thrown exception into a failure.
 */
@Suppress("unused")
internal suspend fun CoroutineScope.getStoryCommentsLambda(
    id: kotlin.String,
    allowsReauth: Boolean,
    cursor: kotlin.String?,
    perPage: kotlin.Int?,
    sort: CommentsSort?,
    includeDeletions: kotlin.Boolean?,
    api: StoriesApi
) : Result<StoriesApi.GetStoryCommentsResponseStatus> = runCatching { 
    // The id is substituted verbatim, so id "abc" gives "story/abc/comments".
    val _path = "story/{id}/comments".replace("{id}", id.toString())

    val _client = api.client

    val _request = HttpRequestBuilder()
    _request.url(_path)
    // Null options are left out, so perPage 20 with everything else null gives only "perPage=20".
    _request.url {
        if (cursor != null) {
            parameters.append("cursor", cursor.toString())
        }
        if (perPage != null) {
            parameters.append("perPage", perPage.toString())
        }
        if (sort != null) {
            parameters.append("sort", sort.toString())
        }
        if (includeDeletions != null) {
            parameters.append("includeDeletions", includeDeletions.toString())
        }
    }

    val _securityClient = api.configuration.securityClient
    val _priorResult = if (_securityClient != null) {
        // Authorization works on a copy, and _request takes its contents only after a successful
        // authorize.
        val _authorizeRequest = HttpRequestBuilder().takeFrom(_request)
        _securityClient.authorize(_authorizeRequest, SecurityScheme.OAUTH, null).fold(
            onSuccess = { Result.success(_request.takeFrom(_authorizeRequest)) },
            onFailure = {
                when(it) {
                    is APIException.NotAuthenticated -> {
                        // Failures here leave runCatching at once with that error.
                        _securityClient.reauthenticate(_authorizeRequest.requestData(), SecurityScheme.OAUTH, null).getOrElse {
                            return@runCatching Result.failure(it)
                        }
                        _securityClient.authorize(_authorizeRequest, SecurityScheme.OAUTH, null).getOrElse() {
                            return@runCatching Result.failure(it)
                        }
                        Result.success(_request.takeFrom(_authorizeRequest))
                    }
                    else -> Result.failure(it)
                }
            }
        )
    } else { null }

    // Rethrowing sends the failure to the outer getOrElse, which returns it as the result.
    if(_priorResult != null && _priorResult.isFailure) {
        throw _priorResult.exceptionOrNull()!!
    }

    _request.method = HttpMethod.Get
    
    val _response = HttpStatement(_request, _client).execute()
    when(_response.status.value) {
        HttpStatusCode.Unauthorized.value -> {
            // The retry below passes false here, so a second 401 fails instead of looping.
            if(!allowsReauth) {
                return@runCatching Result.failure(APIException.AuthenticationFailed(_response))
            }
            val _reauthClient = api.configuration.securityClient
                ?: return@runCatching Result.failure(APIException.AuthenticationFailed(_response))
            _reauthClient.reauthenticate(_response.requestData(), SecurityScheme.OAUTH, null).getOrElse {
                return@runCatching Result.failure(it)
            }

            // Retry once with fresh credentials, without allowing another reauthentication.
            api.getStoryComments(id = id, cursor = cursor, perPage = perPage, sort = sort, includeDeletions = includeDeletions, allowsReauth = false)
        }
        HttpStatusCode.OK.value -> Result.success(
            StoriesApi.GetStoryCommentsResponseStatus._200(
            _response.call.body<StoryCommentsResponse>()
        ))
        // A 404 is a success carrying the error body, and any other status is a failure.
        HttpStatusCode.NotFound.value -> Result.success(
            StoriesApi.GetStoryCommentsResponseStatus._404(
            _response.call.body<ErrorResponse>()
        ))
        else -> Result.failure(APIException.UnexpectedResponse(_response))
    }
}.getOrElse { Result.failure(it) }
