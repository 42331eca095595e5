/*
 * Sends a GET request for the entries of one list, turning each non-null filter argument into a
 * query parameter, and maps the HTTP status to a GetEntriesResponseStatus variant wrapped in a
 * Result. Before the request goes out, the builder is authorized on a copy through the configured
 * security client. If that authorization reports NotAuthenticated, the client reauthenticates once
 * first. After the response, a 401 leads to one recursive call with identical arguments and
 * allowsReauth set to false, so a second 401 ends as a failure. Exceptions thrown inside
 * runCatching, such as network or body-decoding errors, come back as Result.failure instead of
 * propagating.
 */
package com.zalsanex.api

import com.zalsanex.api.ListsApi.GetEntriesResponseStatus
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Retrieve a collection of entries from a list.
 * On a 401 response the security client reauthenticates once and the request is retried without further reauthentication.
 */
@Suppress("ktlint:standard:function-naming")
suspend fun ListsApi.getEntries(
    `id`: String,
    `cursor`: String? = null,
    `perPage`: Int? = null,
    `filmId`: Set<String>? = null,
    `genre`: String? = null,
    `similarTo`: String? = null,
    `theme`: String? = null,
    `minigenre`: String? = null,
    `nanogenre`: String? = null,
    `includeGenre`: Set<String>? = null,
    `excludeGenre`: Set<String>? = null,
    `country`: String? = null,
    `language`: String? = null,
    `decade`: Int? = null,
    `year`: Int? = null,
    `service`: String? = null,
    `availabilityType`: List<String>? = null,
    `exclusive`: Boolean? = null,
    `unavailable`: Boolean? = null,
    `includeOwned`: Boolean? = null,
    `negate`: Boolean? = null,
    `where`: Set<FilmWhereClause>? = null,
    `memberMinRating`: Double? = null,
    `memberMaxRating`: Double? = null,
    `member`: String? = null,
    `memberRelationship`: FilmMemberRelationship? = null,
    `includeFriends`: IncludeFriends? = null,
    `tag`: String? = null,
    `tagCode`: String? = null,
    `tagger`: String? = null,
    `includeTaggerFriends`: IncludeFriends? = null,
    `includeTags`: List<String>? = null,
    `excludeTags`: List<String>? = null,
    `sort`: GetEntriesSort? = null,
    `excludeMemberFilmRelationships`: Boolean? = null,
    allowsReauth: Boolean = true,
): Result<GetEntriesResponseStatus> =
    runCatching {
        // The id is spliced into the relative path through a string template, so for example id
        // "abc" yields "list/abc/entries".
        val path = "list/{id}/entries".replace("{" + "id" + "}", "$id")
        val response =
            client.request(path) {
                method = HttpMethod.Get
                url {
                    // Each scalar argument is appended only when non-null, so passing null omits
                    // the parameter entirely rather than sending an empty value.
                    cursor?.let { parameters.append("cursor", "$it") }
                    perPage?.let { parameters.append("perPage", "$it") }
                    // Collection arguments repeat the same key once per element; for example
                    // filmId = {"a", "b"} produces filmId=a&filmId=b, and an empty set adds
                    // nothing.
                    filmId?.let { values -> values.forEach { parameters.append("filmId", "$it") } }
                    genre?.let { parameters.append("genre", "$it") }
                    similarTo?.let { parameters.append("similarTo", "$it") }
                    theme?.let { parameters.append("theme", "$it") }
                    minigenre?.let { parameters.append("minigenre", "$it") }
                    nanogenre?.let { parameters.append("nanogenre", "$it") }
                    includeGenre?.let { values -> values.forEach { parameters.append("includeGenre", "$it") } }
                    excludeGenre?.let { values -> values.forEach { parameters.append("excludeGenre", "$it") } }
                    country?.let { parameters.append("country", "$it") }
                    language?.let { parameters.append("language", "$it") }
                    decade?.let { parameters.append("decade", "$it") }
                    year?.let { parameters.append("year", "$it") }
                    service?.let { parameters.append("service", "$it") }
                    availabilityType?.let { values -> values.forEach { parameters.append("availabilityType", "$it") } }
                    exclusive?.let { parameters.append("exclusive", "$it") }
                    unavailable?.let { parameters.append("unavailable", "$it") }
                    includeOwned?.let { parameters.append("includeOwned", "$it") }
                    negate?.let { parameters.append("negate", "$it") }
                    where?.let { values -> values.forEach { parameters.append("where", "$it") } }
                    // Doubles are rendered by Kotlin's toString, so 4.0 is sent as "4.0" and 3.5
                    // as "3.5".
                    memberMinRating?.let { parameters.append("memberMinRating", "$it") }
                    memberMaxRating?.let { parameters.append("memberMaxRating", "$it") }
                    member?.let { parameters.append("member", "$it") }
                    // Model-typed values are sent as whatever their toString returns, because the
                    // "$it" template calls toString.
                    memberRelationship?.let { parameters.append("memberRelationship", "$it") }
                    includeFriends?.let { parameters.append("includeFriends", "$it") }
                    tag?.let { parameters.append("tag", "$it") }
                    tagCode?.let { parameters.append("tagCode", "$it") }
                    tagger?.let { parameters.append("tagger", "$it") }
                    includeTaggerFriends?.let { parameters.append("includeTaggerFriends", "$it") }
                    includeTags?.let { values -> values.forEach { parameters.append("includeTags", "$it") } }
                    excludeTags?.let { values -> values.forEach { parameters.append("excludeTags", "$it") } }
                    sort?.let { parameters.append("sort", "$it") }
                    excludeMemberFilmRelationships?.let { parameters.append("excludeMemberFilmRelationships", "$it") }
                }

                // Authorize a copy of the request; on NotAuthenticated reauthenticate once and authorize again
                var authorized = false
                // Holds the error that stopped authorization; each early exit from the labelled
                // block below sets it before returning.
                var authError: Throwable? = null
                // The label lets each failure branch leave the block with return@authorization,
                // skipping the lines that mark the request authorized and copy the headers back.
                run authorization@{
                    if (authorized) return@authorization
                    // Working on a copy leaves this builder unchanged unless every authorization
                    // step succeeds.
                    val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                    // With no security client configured the let is skipped, authorized still
                    // becomes true, and the request is sent without credentials.
                    configuration.securityClient?.let { securityClient ->
                        securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                authError = error
                                return@authorization
                            }
                            // The request data passed to reauthenticate comes from the copy, which
                            // already holds the URL and parameters built above.
                            securityClient.reauthenticate(
                                requestData = authorizedRequest.requestData(),
                                securityScheme = SecurityScheme.OAUTH,
                                scopes = null,
                            ).onFailure {
                                authError = it
                                return@authorization
                            }
                            // A second authorize after reauthentication; if it fails too, no
                            // further attempt is made here.
                            securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).onFailure {
                                authError = it
                                return@authorization
                            }
                        }
                    }
                    // The next line is reached only when no failure branch returned, so the
                    // authorized copy is applied back onto the real builder.
                    authorized = true
                    takeFrom(authorizedRequest)
                }
                // client.request is inline, so this return exits getEntries itself and the request
                // is never sent.
                if (!authorized) authError?.let { return Result.failure(it) }
            }

        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // On the recursive call allowsReauth is false, so a repeated 401 becomes
                // AuthenticationFailed instead of another retry.
                if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(response = response))

                // A failed reauthentication returns its own error, while a missing security client
                // falls through the elvis to AuthenticationFailed.
                configuration.securityClient?.run {
                    reauthenticate(requestData = response.requestData(), securityScheme = SecurityScheme.OAUTH, scopes = null)
                        .onFailure { return Result.failure(it) }
                } ?: return Result.failure(APIException.AuthenticationFailed(response = response))

                // The retry repeats every original argument and sends a fresh request, which runs
                // the pre-request authorization step again.
                return getEntries(
                    id = id,
                    cursor = cursor,
                    perPage = perPage,
                    filmId = filmId,
                    genre = genre,
                    similarTo = similarTo,
                    theme = theme,
                    minigenre = minigenre,
                    nanogenre = nanogenre,
                    includeGenre = includeGenre,
                    excludeGenre = excludeGenre,
                    country = country,
                    language = language,
                    decade = decade,
                    year = year,
                    service = service,
                    availabilityType = availabilityType,
                    exclusive = exclusive,
                    unavailable = unavailable,
                    includeOwned = includeOwned,
                    negate = negate,
                    where = where,
                    memberMinRating = memberMinRating,
                    memberMaxRating = memberMaxRating,
                    member = member,
                    memberRelationship = memberRelationship,
                    includeFriends = includeFriends,
                    tag = tag,
                    tagCode = tagCode,
                    tagger = tagger,
                    includeTaggerFriends = includeTaggerFriends,
                    includeTags = includeTags,
                    excludeTags = excludeTags,
                    sort = sort,
                    excludeMemberFilmRelationships = excludeMemberFilmRelationships,
                    allowsReauth = false,
                )
            }

            // The body is decoded into the type carried by each variant; 400, 403 and 404 also
            // come back as Result.success, so callers must inspect the variant to detect those
            // errors.
            HttpStatusCode.fromValue(200) -> return Result.success(GetEntriesResponseStatus._200(response.body()))

            HttpStatusCode.fromValue(400) -> return Result.success(GetEntriesResponseStatus._400(response.body()))

            HttpStatusCode.fromValue(403) -> return Result.success(GetEntriesResponseStatus._403(response.body()))

            HttpStatusCode.fromValue(404) -> return Result.success(GetEntriesResponseStatus._404(response.body()))

            else -> return Result.failure(APIException.UnexpectedResponse(response = response))
        }
    }
