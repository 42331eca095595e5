/*
 * Fetches the member relationships of one production log entry with an authorized GET and turns
 * the HTTP status into a typed result. Invoking the call builds the path and optional query, has
 * the configured security client authorize a copy under OAuth, copies that back, then executes
 * with the api's client. A 401 leads to one reauthentication and a fresh call through the api. Any
 * thrown failure, including auth errors and unexpected statuses, becomes the Result's failure
 * through runCatching.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.typeInfo

import kotlin.Result

/**
 * Holds one request's arguments, so a retry after a 401 passes the same values back through the
 * api.
 */
internal class FilmMemberRelationshipsCall(
    private val api: ProductionLogEntriesApi,
    private val id: String,
    private val allowsReauth: Boolean,
    private val cursor: String?,
    private val perPage: Int?,
    private val sort: MembersSort?,
    private val member: String?,
    private val memberRelationship: MemberRelationships?,
) {
    suspend operator fun invoke(): Result<ProductionLogEntriesApi.FilmMemberRelationshipsResponseStatus> = runCatching {
        // For id "abc" the path becomes "production-log-entry/abc/members".
        val path = "production-log-entry/{id}/members"
            .replace("{id}", id.toString())
        var builder: HttpRequestBuilder
        builder = HttpRequestBuilder()
        builder.url(path)
        builder.url {
            // Null arguments add no parameter; perPage 20 with everything else null yields only
            // perPage=20.
            cursor?.let { parameters.append("cursor", it.toString()) }
            perPage?.let { parameters.append("perPage", it.toString()) }
            sort?.let { parameters.append("sort", it.toString()) }
            member?.let { parameters.append("member", it.toString()) }
            memberRelationship?.let { parameters.append("memberRelationship", it.toString()) }
        }
        var clientFailure: Throwable? = null
        // Authorization works on a copy, so builder takes the auth changes only once every step
        // has succeeded.
        val clientRequest: HttpRequestBuilder = HttpRequestBuilder().takeFrom(builder)
        val clientSucceeded: Boolean = run {
            val client = api.configuration.securityClient
            if (client != null) {
                // Only NotAuthenticated leads to the refresh below; any other failure ends
                // authorization at once.
                val failure = client.authorize(clientRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                if (failure != null) {
                    if (failure !is APIException.NotAuthenticated) {
                        clientFailure = failure
                        return@run false
                    }
                    // Refresh the credentials once, then authorize the request again
                    val reauthFailure = client.reauthenticate(clientRequest.requestData(), SecurityScheme.OAUTH, null)
                        .exceptionOrNull()
                    if (reauthFailure != null) {
                        clientFailure = reauthFailure
                        return@run false
                    }
                    val retryFailure = client.authorize(clientRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (retryFailure != null) {
                        clientFailure = retryFailure
                        return@run false
                    }
                }
            }
            builder.takeFrom(clientRequest)
            true
        }
        // Each false path stores its failure first, so a failed authorization is always thrown
        // here before any request is sent.
        if (!clientSucceeded) clientFailure?.let { throw it }
        builder.method = HttpMethod.Get
        val result = HttpStatement(builder, api.client).execute()
        when (result.status) {
            // The retry below passes allowsReauth = false, so a second 401 throws
            // AuthenticationFailed instead of looping.
            HttpStatusCode.Unauthorized -> if (allowsReauth) {
                val client = api.configuration.securityClient
                    ?: throw APIException.AuthenticationFailed(result)
                client.reauthenticate(result.requestData(), SecurityScheme.OAUTH, null)
                    .getOrThrow()
                // The retry rebuilds and reauthorizes the request from scratch rather than reusing
                // builder, and its failure is rethrown into this Result.
                api.filmMemberRelationships(
                    id = id,
                    cursor = cursor,
                    perPage = perPage,
                    sort = sort,
                    member = member,
                    memberRelationship = memberRelationship,
                    allowsReauth = false,
                ).getOrThrow()
            } else {
                throw APIException.AuthenticationFailed(result)
            }
            // The non-null cast throws if the body reads as null, which runCatching reports as a
            // failure.
            HttpStatusCode.OK -> ProductionLogEntriesApi.FilmMemberRelationshipsResponseStatus._200(
                result.call.bodyNullable(typeInfo<MemberFilmRelationshipsResponse>()) as MemberFilmRelationshipsResponse,
            )
            // A 400 is returned as a success variant carrying the server's error body, not as a
            // failure.
            HttpStatusCode.BadRequest -> ProductionLogEntriesApi.FilmMemberRelationshipsResponseStatus._400(
                result.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse,
            )
            HttpStatusCode.NotFound -> ProductionLogEntriesApi.FilmMemberRelationshipsResponseStatus._404(
                result.call.bodyNullable(typeInfo<ErrorResponse>()) as ErrorResponse,
            )
            else -> throw APIException.UnexpectedResponse(result)
        }
    }
}
