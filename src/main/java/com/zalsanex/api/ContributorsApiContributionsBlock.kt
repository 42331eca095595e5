/*
 * Builds and sends the GET request for one contributor's contributions and returns the outcome as
 * a Result. The id fills the path, and each non-null filter becomes a query parameter on builder.
 * Authorization then runs with the OAuth scheme on a copy of builder, and the copy is folded back
 * in only when it succeeds. The response status picks which ContributionsResponseStatus case wraps
 * the decoded body. A 401 leads to one reauthentication from the response and a single call to
 * contributions with false as its last argument, and that call's Result becomes this call's
 * result.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributionsSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmContributionsResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

/**
 * Returns a Result instead of throwing: every exception, including network and body-decoding
 * errors, is caught and wrapped as a failure. Documented error statuses 400, 403 and 404 count as
 * success with a typed ErrorResponse; any status not matched below is a failure.
 */
internal suspend fun ContributorsApi.contributionsBlock(
    id: kotlin.String,
    cursor: kotlin.String?,
    perPage: kotlin.Int?,
    filmId: kotlin.collections.Set<kotlin.String>?,
    genre: kotlin.String?,
    similarTo: kotlin.String?,
    theme: kotlin.String?,
    minigenre: kotlin.String?,
    nanogenre: kotlin.String?,
    includeGenre: kotlin.collections.Set<kotlin.String>?,
    excludeGenre: kotlin.collections.Set<kotlin.String>?,
    country: kotlin.String?,
    language: kotlin.String?,
    decade: kotlin.Int?,
    year: kotlin.Int?,
    service: kotlin.String?,
    availabilityType: kotlin.collections.List<kotlin.String>?,
    exclusive: kotlin.Boolean?,
    unavailable: kotlin.Boolean?,
    includeOwned: kotlin.Boolean?,
    negate: kotlin.Boolean?,
    where: kotlin.collections.Set<FilmWhereClause>?,
    memberMinRating: kotlin.Double?,
    memberMaxRating: kotlin.Double?,
    member: kotlin.String?,
    memberRelationship: FilmMemberRelationship?,
    includeFriends: IncludeFriends?,
    tag: kotlin.String?,
    tagCode: kotlin.String?,
    tagger: kotlin.String?,
    includeTaggerFriends: IncludeFriends?,
    includeTags: kotlin.collections.List<kotlin.String>?,
    excludeTags: kotlin.collections.List<kotlin.String>?,
    sort: ContributionsSort?,
    type: ContributionType?,
    excludeMemberFilmRelationships: kotlin.Boolean?,
    allowsReauth: kotlin.Boolean
): Result<ContributorsApi.ContributionsResponseStatus> = coroutineScope {
    // Only the first "{id}" placeholder exists, so replace substitutes exactly one segment. id is
    // inserted as given, so a value containing "/" changes the path.
    val path = "contributor/{id}/contributions".replace("{id}", id.toString())
    try {
        val builder = HttpRequestBuilder()
        // The relative path is set first, and the url block below only adds query parameters on
        // top of it, so the path segment built above stays unchanged.
        builder.url(path)
        // Null arguments are omitted entirely rather than sent empty. Collection arguments repeat
        // the key once per element, e.g. includeGenre = {"a","b"} yields
        // includeGenre=a&includeGenre=b. An empty collection adds no parameter, the same as null.
        builder.url {
            if (cursor != null) {
                // This function keeps no paging state between calls: each call sends only the
                // cursor it is given, and a null cursor simply sends no cursor parameter.
                parameters.append("cursor", cursor.toString())
            }
            if (perPage != null) {
                // perPage is sent as its decimal string, e.g. 50 becomes "50". No range check
                // happens here, so zero or negative values reach the server unchanged.
                parameters.append("perPage", perPage.toString())
            }
            // filmId is a Set, so duplicates collapse before sending. Its order on the wire
            // follows the set's iteration order.
            if (filmId != null) {
                for (value in filmId) {
                    // toString() on a String returns it unchanged. Percent-encoding of reserved
                    // characters is left to Ktor's parameter builder when the URL is built.
                    parameters.append("filmId", value.toString())
                }
            }
            if (genre != null) {
                parameters.append("genre", genre.toString())
            }
            if (similarTo != null) {
                parameters.append("similarTo", similarTo.toString())
            }
            if (theme != null) {
                parameters.append("theme", theme.toString())
            }
            if (minigenre != null) {
                parameters.append("minigenre", minigenre.toString())
            }
            if (nanogenre != null) {
                parameters.append("nanogenre", nanogenre.toString())
            }
            if (includeGenre != null) {
                for (value in includeGenre) {
                    parameters.append("includeGenre", value.toString())
                }
            }
            if (excludeGenre != null) {
                for (value in excludeGenre) {
                    parameters.append("excludeGenre", value.toString())
                }
            }
            if (country != null) {
                parameters.append("country", country.toString())
            }
            if (language != null) {
                parameters.append("language", language.toString())
            }
            if (decade != null) {
                // decade and year go out as plain integers with no validation, e.g. decade = 1990
                // becomes decade=1990.
                parameters.append("decade", decade.toString())
            }
            if (year != null) {
                parameters.append("year", year.toString())
            }
            if (service != null) {
                parameters.append("service", service.toString())
            }
            // availabilityType, includeTags and excludeTags are Lists, so duplicates are kept and
            // sent repeatedly in list order.
            if (availabilityType != null) {
                for (value in availabilityType) {
                    parameters.append("availabilityType", value.toString())
                }
            }
            if (exclusive != null) {
                // Booleans are written as "true" or "false". A null leaves the filter off
                // entirely, which is not the same as sending false.
                parameters.append("exclusive", exclusive.toString())
            }
            if (unavailable != null) {
                parameters.append("unavailable", unavailable.toString())
            }
            if (includeOwned != null) {
                parameters.append("includeOwned", includeOwned.toString())
            }
            if (negate != null) {
                parameters.append("negate", negate.toString())
            }
            // Each clause is sent as its toString() form, so the server receives whatever that
            // representation produces.
            if (where != null) {
                for (value in where) {
                    parameters.append("where", value.toString())
                }
            }
            // Doubles use Kotlin's toString(), e.g. 3.5 becomes "3.5" and 4.0 becomes "4.0".
            if (memberMinRating != null) {
                parameters.append("memberMinRating", memberMinRating.toString())
            }
            if (memberMaxRating != null) {
                parameters.append("memberMaxRating", memberMaxRating.toString())
            }
            if (member != null) {
                parameters.append("member", member.toString())
            }
            if (memberRelationship != null) {
                parameters.append("memberRelationship", memberRelationship.toString())
            }
            if (includeFriends != null) {
                parameters.append("includeFriends", includeFriends.toString())
            }
            if (tag != null) {
                parameters.append("tag", tag.toString())
            }
            if (tagCode != null) {
                parameters.append("tagCode", tagCode.toString())
            }
            if (tagger != null) {
                parameters.append("tagger", tagger.toString())
            }
            if (includeTaggerFriends != null) {
                parameters.append("includeTaggerFriends", includeTaggerFriends.toString())
            }
            if (includeTags != null) {
                for (value in includeTags) {
                    parameters.append("includeTags", value.toString())
                }
            }
            if (excludeTags != null) {
                for (value in excludeTags) {
                    parameters.append("excludeTags", value.toString())
                }
            }
            if (sort != null) {
                parameters.append("sort", sort.toString())
            }
            if (type != null) {
                // ContributionType.toString() returns its value, so ContributionType.Editor is
                // sent as type=Editor and Unknown("X") as type=X.
                parameters.append("type", type.toString())
            }
            if (excludeMemberFilmRelationships != null) {
                parameters.append("excludeMemberFilmRelationships", excludeMemberFilmRelationships.toString())
            }
        }

        // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize again.
        var authorized = false
        // authFailure keeps the error from whichever authorization step failed. It stays null when
        // authorization succeeds or when there is no security client.
        var authFailure: Throwable? = null
        // The copy lets the auth attempts mutate headers freely; builder only receives them once
        // authorization fully succeeds, so a half-authorized request is never sent.
        val authorizedBuilder = HttpRequestBuilder().takeFrom(builder)
        val securityClient = configuration.securityClient
        if (securityClient == null) {
            // With no security client configured, this function adds no credentials before
            // sending.
            authorized = true
        } else {
            // Only the Throwable is kept from each Result. What the code relies on afterwards is
            // the state written into authorizedBuilder, which is copied back further down.
            val authError = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
            if (authError == null) {
                authorized = true
            } else if (authError !is APIException.NotAuthenticated) {
                // Any error other than NotAuthenticated ends authorization at once, with no
                // reauthentication attempt.
                authFailure = authError
            } else {
                // Reauthentication after NotAuthenticated is attempted at most once here; any
                // error from it, or from the second authorize, is returned as the result without
                // sending a request.
                val reauthError = securityClient.reauthenticate(requestData(authorizedBuilder), SecurityScheme.OAUTH, null)
                    .exceptionOrNull()
                if (reauthError != null) {
                    authFailure = reauthError
                } else {
                    // The second authorize runs against the same authorizedBuilder as the first
                    // attempt, not against a fresh copy of builder.
                    val retryError = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, null)
                        .exceptionOrNull()
                    if (retryError != null) {
                        authFailure = retryError
                    } else {
                        authorized = true
                    }
                }
            }
        }
        // Authorized state is copied back into builder here, so the request below carries whatever
        // credentials the security client set on the copy.
        if (authorized) {
            builder.takeFrom(authorizedBuilder)
        }
        // With no security client, authorized is already true. A failure that leaves authFailure
        // null would fall through and send the request without the copy's changes.
        if (!authorized) {
            val failure = authFailure
            // The error from the security client is returned as-is. For example, a
            // NotAuthenticated from the second authorize becomes the failure without another
            // reauthentication.
            if (failure != null) {
                return@coroutineScope Result.failure(failure)
            }
        }

        // The method is set after takeFrom, so the copied-back builder cannot leave any other
        // method in place.
        builder.method = HttpMethod.Get
        // The request is sent with the fully built builder through client. A thrown network error
        // goes to the catch below.
        val response = HttpStatement(builder, client).execute()
        // The when is the last expression in the try, so its value becomes the value of
        // coroutineScope and therefore the function's result. This includes the Result of the
        // retried call.
        when (response.status) {
            HttpStatusCode.Unauthorized -> {
                // allowsReauth bounds recursion: the retry below passes false, so a second 401
                // returns AuthenticationFailed instead of looping.
                if (!allowsReauth) {
                    // When reauthentication is not allowed, the 401 response is wrapped in
                    // AuthenticationFailed.
                    return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                }
                // The security client is read again here rather than reused from above. If none is
                // configured, the 401 cannot lead to a retry.
                val reauthClient = configuration.securityClient
                    ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                // Here the reauth request data comes from the 401 response, while the pre-send
                // path uses the request builder.
                val reauthFailure = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, null)
                    .exceptionOrNull()
                if (reauthFailure != null) {
                    // A failed reauthentication returns its own error rather than
                    // AuthenticationFailed, and no retry is made.
                    return@coroutineScope Result.failure(reauthFailure)
                }
                // Retry once, without allowing another reauthentication
                contributions(
                    id, cursor, perPage, filmId, genre, similarTo, theme, minigenre, nanogenre, includeGenre,
                    excludeGenre, country, language, decade, year, service, availabilityType, exclusive,
                    unavailable, includeOwned, negate, where, memberMinRating, memberMaxRating, member,
                    memberRelationship, includeFriends, tag, tagCode, tagger, includeTaggerFriends, includeTags,
                    excludeTags, sort, type, excludeMemberFilmRelationships, false
                )
            }
            // fromValue(200) is compared by status equality, so the decode type follows the status
            // code alone. A body that doesn't match the type raises an exception, which the catch
            // turns into a failure.
            HttpStatusCode.fromValue(200) -> Result.success(ContributorsApi.ContributionsResponseStatus._200(response.body<FilmContributionsResponse>()))
            // A 400, 403 or 404 decodes an ErrorResponse body and is still returned as
            // Result.success. Callers must match on the status case to tell these apart from a
            // 200.
            HttpStatusCode.fromValue(400) -> Result.success(ContributorsApi.ContributionsResponseStatus._400(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(403) -> Result.success(ContributorsApi.ContributionsResponseStatus._403(response.body<ErrorResponse>()))
            HttpStatusCode.fromValue(404) -> Result.success(ContributorsApi.ContributionsResponseStatus._404(response.body<ErrorResponse>()))
            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
    } catch (e: Throwable) {
        // Catching Throwable also turns coroutine cancellation into a failure value rather than
        // letting it propagate.
        Result.failure(e)
    }
}
