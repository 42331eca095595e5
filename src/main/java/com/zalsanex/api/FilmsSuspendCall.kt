/*
 * Builds and sends one GET request for the films listing, turning each filter argument that was
 * supplied into query parameters. The request is authorized through the configured security client
 * before it is sent. The HTTP status is then mapped onto a FilmsApi.FilmsResponseStatus variant
 * inside a Result. A 401 response can trigger one reauthentication, after which the same call is
 * repeated through FilmsApi.films with retrying turned off. Every thrown error, including ones
 * from authorization, sending or body decoding, comes back as Result.failure rather than being
 * thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Holds the arguments of a single films request so that invoke can build it and, after a 401, pass
 * the same values back to api.films. Every filter is nullable, and a null filter is left out of
 * the query. allowsReauth decides whether a 401 may lead to a reauthentication and retry.
 */
internal class FilmsSuspendCall(
    private val api: FilmsApi,
    private val allowsReauth: Boolean,
    private val cursor: kotlin.String?,
    private val perPage: kotlin.Int?,
    private val filmId: kotlin.collections.Set<kotlin.String>?,
    private val genre: kotlin.String?,
    private val similarTo: kotlin.String?,
    private val theme: kotlin.String?,
    private val minigenre: kotlin.String?,
    private val nanogenre: kotlin.String?,
    private val includeGenre: kotlin.collections.Set<kotlin.String>?,
    private val excludeGenre: kotlin.collections.Set<kotlin.String>?,
    private val country: kotlin.String?,
    private val language: kotlin.String?,
    private val decade: kotlin.Int?,
    private val year: kotlin.Int?,
    private val service: kotlin.String?,
    private val availabilityType: kotlin.collections.List<kotlin.String>?,
    private val exclusive: kotlin.Boolean?,
    private val unavailable: kotlin.Boolean?,
    private val includeOwned: kotlin.Boolean?,
    private val negate: kotlin.Boolean?,
    private val where: kotlin.collections.Set<com.zalsanex.api.model.FilmWhereClause>?,
    private val memberMinRating: kotlin.Double?,
    private val memberMaxRating: kotlin.Double?,
    private val member: kotlin.String?,
    private val memberRelationship: com.zalsanex.api.model.FilmMemberRelationship?,
    private val includeFriends: com.zalsanex.api.model.IncludeFriends?,
    private val tag: kotlin.String?,
    private val tagCode: kotlin.String?,
    private val tagger: kotlin.String?,
    private val includeTaggerFriends: com.zalsanex.api.model.IncludeFriends?,
    private val includeTags: kotlin.collections.List<kotlin.String>?,
    private val excludeTags: kotlin.collections.List<kotlin.String>?,
    private val sort: com.zalsanex.api.model.FilmsSort?,
    private val countItems: kotlin.Boolean?,
    private val excludeMemberFilmRelationships: kotlin.Boolean?,
) {
    // Returns success for 200, 400, 403 and 404, each wrapping its decoded body. Returns failure
    // for authorization errors, for a 401 that cannot be retried, for any other status, and for
    // any caught exception.
    public suspend operator fun invoke(): Result<FilmsApi.FilmsResponseStatus> {
        try {
            val localVariableClient = api.client

            val localVariableBuilder = HttpRequestBuilder()
            // Sets the relative path before the parameters are appended in the url block below.
            localVariableBuilder.url("films")
            // Parameters are appended in the order written here. A null argument adds nothing, so
            // the server never receives an empty value for it.
            localVariableBuilder.url {
                cursor?.let { value ->
                    parameters.append("cursor", value.toString())
                }
                perPage?.let { value ->
                    parameters.append("perPage", value.toString())
                }
                // Set and List filters append one entry per element under the same key. For
                // example, filmId {"a","b"} becomes filmId=a&filmId=b. An empty collection adds no
                // entry at all.
                filmId?.forEach { value ->
                    parameters.append("filmId", value.toString())
                }
                genre?.let { value ->
                    parameters.append("genre", value.toString())
                }
                similarTo?.let { value ->
                    parameters.append("similarTo", value.toString())
                }
                theme?.let { value ->
                    parameters.append("theme", value.toString())
                }
                minigenre?.let { value ->
                    parameters.append("minigenre", value.toString())
                }
                nanogenre?.let { value ->
                    parameters.append("nanogenre", value.toString())
                }
                includeGenre?.forEach { value ->
                    parameters.append("includeGenre", value.toString())
                }
                excludeGenre?.forEach { value ->
                    parameters.append("excludeGenre", value.toString())
                }
                country?.let { value ->
                    parameters.append("country", value.toString())
                }
                language?.let { value ->
                    parameters.append("language", value.toString())
                }
                // Int values are sent as their decimal text, so decade 1990 becomes decade=1990.
                decade?.let { value ->
                    parameters.append("decade", value.toString())
                }
                year?.let { value ->
                    parameters.append("year", value.toString())
                }
                service?.let { value ->
                    parameters.append("service", value.toString())
                }
                availabilityType?.forEach { value ->
                    parameters.append("availabilityType", value.toString())
                }
                // Boolean values are sent as "true" or "false".
                exclusive?.let { value ->
                    parameters.append("exclusive", value.toString())
                }
                unavailable?.let { value ->
                    parameters.append("unavailable", value.toString())
                }
                includeOwned?.let { value ->
                    parameters.append("includeOwned", value.toString())
                }
                negate?.let { value ->
                    parameters.append("negate", value.toString())
                }
                where?.forEach { value ->
                    parameters.append("where", value.toString())
                }
                // Double values use Kotlin's toString, so 3.5 becomes "3.5" and 4.0 becomes "4.0".
                memberMinRating?.let { value ->
                    parameters.append("memberMinRating", value.toString())
                }
                memberMaxRating?.let { value ->
                    parameters.append("memberMaxRating", value.toString())
                }
                member?.let { value ->
                    parameters.append("member", value.toString())
                }
                // Model values are sent as whatever their toString returns.
                memberRelationship?.let { value ->
                    parameters.append("memberRelationship", value.toString())
                }
                includeFriends?.let { value ->
                    parameters.append("includeFriends", value.toString())
                }
                tag?.let { value ->
                    parameters.append("tag", value.toString())
                }
                tagCode?.let { value ->
                    parameters.append("tagCode", value.toString())
                }
                tagger?.let { value ->
                    parameters.append("tagger", value.toString())
                }
                includeTaggerFriends?.let { value ->
                    parameters.append("includeTaggerFriends", value.toString())
                }
                includeTags?.forEach { value ->
                    parameters.append("includeTags", value.toString())
                }
                excludeTags?.forEach { value ->
                    parameters.append("excludeTags", value.toString())
                }
                sort?.let { value ->
                    parameters.append("sort", value.toString())
                }
                countItems?.let { value ->
                    parameters.append("countItems", value.toString())
                }
                excludeMemberFilmRelationships?.let { value ->
                    parameters.append("excludeMemberFilmRelationships", value.toString())
                }
            }

            // Authorize a copy of the request, reauthenticating once when not authenticated,
            // and copy it back into the request on success.
            var localVariableDidOpenAuthRequest = false
            // Holds the most recent authorization error. It is read after the run block to decide
            // whether to fail.
            var localVarERROR: Throwable? = null
            // The run block lets a failed authorization step leave early with return@run, without
            // leaving invoke.
            run {
                if (localVariableDidOpenAuthRequest) {
                    return@run
                }
                // Authorization works on a copy, so a failure leaves the real request builder
                // unchanged.
                val localVariableAuthRequest = HttpRequestBuilder().takeFrom(localVariableBuilder)
                val localVariableSecurityClient = api.configuration.securityClient
                // With no security client configured, the copy is left as is and the request goes
                // out without any authorization step.
                if (localVariableSecurityClient != null) {
                    localVarERROR = localVariableSecurityClient.authorize(localVariableAuthRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                    // Only NotAuthenticated triggers one reauthentication followed by a second
                    // authorize. Any other error skips that step.
                    if (localVarERROR is APIException.NotAuthenticated) {
                        localVarERROR = localVariableSecurityClient.reauthenticate(requestData(localVariableAuthRequest), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (localVarERROR == null) {
                            localVarERROR = localVariableSecurityClient.authorize(localVariableAuthRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                        }
                    }
                    // On error, the block exits without copying the copy back, so the original
                    // builder is never modified.
                    if (localVarERROR != null) {
                        return@run
                    }
                }
                localVariableDidOpenAuthRequest = true
                // Copies what authorization added to the copy back into the request that will be
                // sent.
                localVariableBuilder.takeFrom(localVariableAuthRequest)
            }
            // Fails only when authorization did not complete and an error was recorded.
            if (!localVariableDidOpenAuthRequest) {
                localVarERROR?.let {
                    return Result.failure<FilmsApi.FilmsResponseStatus>(it)
                }
            }

            // The method is set after authorization has copied its changes back into the builder.
            localVariableBuilder.method = HttpMethod.Get
            // Sends the request on the API's client and waits for the response.
            val localVarResponse: HttpResponse = HttpStatement(localVariableBuilder, localVariableClient).execute()

            val localVarResult = localVarResponse
            // Statuses 400, 403 and 404 still return Result.success, carrying an ErrorResponse.
            // Callers must check which variant they received, not only whether the Result
            // succeeded.
            when (localVarResult.status) {
                HttpStatusCode.fromValue(200) -> {
                    return Result.success<FilmsApi.FilmsResponseStatus>(
                        FilmsApi.FilmsResponseStatus._200(
                            value = localVarResult.body<FilmsResponse>()
                        )
                    )
                }

                HttpStatusCode.fromValue(400) -> {
                    return Result.success<FilmsApi.FilmsResponseStatus>(
                        FilmsApi.FilmsResponseStatus._400(
                            value = localVarResult.body<ErrorResponse>()
                        )
                    )
                }

                HttpStatusCode.fromValue(403) -> {
                    return Result.success<FilmsApi.FilmsResponseStatus>(
                        FilmsApi.FilmsResponseStatus._403(
                            value = localVarResult.body<ErrorResponse>()
                        )
                    )
                }

                HttpStatusCode.fromValue(404) -> {
                    return Result.success<FilmsApi.FilmsResponseStatus>(
                        FilmsApi.FilmsResponseStatus._404(
                            value = localVarResult.body<ErrorResponse>()
                        )
                    )
                }

                // A 401 is handled separately from the other statuses so that it can lead to one
                // reauthentication and retry.
                HttpStatusCode.Unauthorized -> {
                    // When this call is already the retry, a second 401 fails at once. This caps
                    // the work at one reauthentication per original call.
                    if (!allowsReauth) {
                        return Result.failure(APIException.AuthenticationFailed(localVarResult))
                    }
                    // Without a security client there is nothing to reauthenticate with, so the
                    // 401 is reported as AuthenticationFailed.
                    val reauthClient = api.configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(localVarResult))
                    // Reauthentication is driven by data taken from the 401 response. If it fails,
                    // its error is returned as is.
                    val reauthResult = reauthClient.reauthenticate(requestData(localVarResult), SecurityScheme.OAUTH, null)
                    reauthResult.exceptionOrNull()?.let {
                        return Result.failure(it)
                    }
                    // Repeats the whole request with identical filters and allowsReauth = false.
                    // The retry therefore rebuilds and reauthorizes the request, and its outcome
                    // becomes this call's result.
                    return api.films(cursor, perPage, filmId, genre, similarTo, theme, minigenre, nanogenre, includeGenre, excludeGenre, country, language, decade, year, service, availabilityType, exclusive, unavailable, includeOwned, negate, where, memberMinRating, memberMaxRating, member, memberRelationship, includeFriends, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, sort, countItems, excludeMemberFilmRelationships, allowsReauth = false)
                }

                else -> {
                    // Any other status, for example 500 or 201, becomes UnexpectedResponse, which
                    // carries the raw response.
                    return Result.failure(APIException.UnexpectedResponse(localVarResult))
                }
            }
        } catch (e: Throwable) {
            // Catches every Throwable from building, authorizing, sending or decoding, so invoke
            // itself does not throw.
            return Result.failure(e)
        }
    }
}
