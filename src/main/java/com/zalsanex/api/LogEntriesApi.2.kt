package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

class LogEntriesApi {

    /**
     * Lists log entries from the `log-entries` endpoint.
     *
     * Every non-null argument is sent as a query parameter of the same name; collection
     * arguments add one parameter per element. The request is authorized with OAuth when a
     * security client is configured. On a 401 response the security client reauthenticates
     * and the request is retried once, provided [allowsReauth] is set.
     *
     * @return the parsed response for 200, 400, 403 and 404, or a failure otherwise.
     */
    suspend fun getLogEntries(cursor: kotlin.String? = null, perPage: kotlin.Int? = null, sort: GetLogEntriesSort? = null, film: kotlin.String? = null, member: kotlin.String? = null, memberRelationship: ReviewMemberRelationship? = null, filmMemberRelationship: FilmMemberRelationship? = null, includeFriends: IncludeFriends? = null, year: kotlin.Int? = null, month: kotlin.Int? = null, week: kotlin.Int? = null, day: kotlin.Int? = null, privacyPolicy: PrivacyPolicy? = null, minRating: kotlin.Double? = null, maxRating: kotlin.Double? = null, filmDecade: kotlin.Int? = null, filmYear: kotlin.Int? = null, genre: kotlin.String? = null, includeGenre: kotlin.collections.Set<kotlin.String>? = null, excludeGenre: kotlin.collections.Set<kotlin.String>? = null, country: kotlin.String? = null, language: kotlin.String? = null, tag: kotlin.String? = null, tagCode: kotlin.String? = null, tagger: kotlin.String? = null, includeTaggerFriends: IncludeFriends? = null, includeTags: kotlin.collections.List<kotlin.String>? = null, excludeTags: kotlin.collections.List<kotlin.String>? = null, service: kotlin.String? = null, availabilityType: kotlin.collections.List<kotlin.String>? = null, exclusive: kotlin.Boolean? = null, unavailable: kotlin.Boolean? = null, includeOwned: kotlin.Boolean? = null, negate: kotlin.Boolean? = null, excludeMemberFilmRelationships: kotlin.Boolean? = null, where: kotlin.collections.Set<LogEntryWhereClause>? = null, filter: kotlin.collections.Set<GetLogEntriesFilter>? = null, preferredLanguage: kotlin.String? = null, allowsReauth: Boolean = true): Result<GetLogEntriesResponseStatus> {
        try {
        val localVariableBuilder = HttpRequestBuilder()
        localVariableBuilder.url("log-entries")
        localVariableBuilder.url {
            // A null argument is left out of the query entirely rather than sent empty.
            cursor?.let { parameters.append("cursor", it.toString()) }
            perPage?.let { parameters.append("perPage", it.toString()) }
            sort?.let { parameters.append("sort", it.toString()) }
            film?.let { parameters.append("film", it.toString()) }
            member?.let { parameters.append("member", it.toString()) }
            memberRelationship?.let { parameters.append("memberRelationship", it.toString()) }
            filmMemberRelationship?.let { parameters.append("filmMemberRelationship", it.toString()) }
            includeFriends?.let { parameters.append("includeFriends", it.toString()) }
            year?.let { parameters.append("year", it.toString()) }
            month?.let { parameters.append("month", it.toString()) }
            week?.let { parameters.append("week", it.toString()) }
            day?.let { parameters.append("day", it.toString()) }
            privacyPolicy?.let { parameters.append("privacyPolicy", it.toString()) }
            minRating?.let { parameters.append("minRating", it.toString()) }
            maxRating?.let { parameters.append("maxRating", it.toString()) }
            filmDecade?.let { parameters.append("filmDecade", it.toString()) }
            filmYear?.let { parameters.append("filmYear", it.toString()) }
            genre?.let { parameters.append("genre", it.toString()) }
            // Set arguments add one repeated parameter per element in iteration order; an empty
            // set adds nothing, the same as null.
            includeGenre?.forEach { parameters.append("includeGenre", it.toString()) }
            excludeGenre?.forEach { parameters.append("excludeGenre", it.toString()) }
            country?.let { parameters.append("country", it.toString()) }
            language?.let { parameters.append("language", it.toString()) }
            tag?.let { parameters.append("tag", it.toString()) }
            tagCode?.let { parameters.append("tagCode", it.toString()) }
            tagger?.let { parameters.append("tagger", it.toString()) }
            includeTaggerFriends?.let { parameters.append("includeTaggerFriends", it.toString()) }
            // Lists keep their order and any duplicates, each element becoming its own includeTags
            // parameter.
            includeTags?.forEach { parameters.append("includeTags", it.toString()) }
            excludeTags?.forEach { parameters.append("excludeTags", it.toString()) }
            service?.let { parameters.append("service", it.toString()) }
            availabilityType?.forEach { parameters.append("availabilityType", it.toString()) }
            exclusive?.let { parameters.append("exclusive", it.toString()) }
            unavailable?.let { parameters.append("unavailable", it.toString()) }
            includeOwned?.let { parameters.append("includeOwned", it.toString()) }
            negate?.let { parameters.append("negate", it.toString()) }
            excludeMemberFilmRelationships?.let { parameters.append("excludeMemberFilmRelationships", it.toString()) }
            where?.forEach { parameters.append("where", it.toString()) }
            filter?.forEach { parameters.append("filter", it.toString()) }
            preferredLanguage?.let { parameters.append("preferredLanguage", it.toString()) }
        }

        // Authorize a copy of the request; if the token is missing, reauthenticate and try once more.
        val authBuilder = HttpRequestBuilder().takeFrom(localVariableBuilder)
        val securityClient = configuration.securityClient
        if (securityClient != null) {
            // Only NotAuthenticated leads to a reauthentication; any other authorization error is
            // returned at once. After reauthenticating, authorization runs a single further time
            // and its failure is final.
            securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure { authError ->
                if (authError !is APIException.NotAuthenticated) {
                    return@getLogEntries Result.failure(authError)
                }
                securityClient.reauthenticate(requestData(authBuilder), SecurityScheme.OAUTH, null).onFailure {
                    return@getLogEntries Result.failure(it)
                }
                securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure {
                    return@getLogEntries Result.failure(it)
                }
            }
        }
        // Copying back from the authorized builder is what carries the OAuth data into the request
        // that is sent; without it the request would go out unauthorized even after a successful
        // authorize.
        localVariableBuilder.takeFrom(authBuilder)

        // The method is set after the copy back from the authorized builder, so it is not taken
        // from that copy.
        localVariableBuilder.method = HttpMethod.Get
        val response = HttpStatement(localVariableBuilder, client).execute()

        // 400, 403 and 404 count as successful Results carrying an ErrorResponse, so callers must
        // inspect the status type; any other status, including other 2xx codes, becomes
        // UnexpectedResponse.
        return@getLogEntries when (response.status.value) {
            401 -> {
                if(!allowsReauth) {
                    return@getLogEntries Result.failure(APIException.AuthenticationFailed(response))
                }
                // A 401 with no security client cannot be recovered and is reported as
                // AuthenticationFailed, the same as when reauthentication is disallowed.
                val client = configuration.securityClient ?: return@getLogEntries Result.failure(APIException.AuthenticationFailed(response))

                // Reauthentication here uses data taken from the 401 response rather than from the
                // request, unlike the reauthentication done before sending.
                val reauthData = requestData(response)

                // Any reauthentication failure is returned without retrying the request.
                client.reauthenticate(reauthData, SecurityScheme.OAUTH, null).onFailure {
                    if(it != null) {
                        return@getLogEntries Result.failure(it)
                    }
                }

                // The retry passes every argument unchanged but sets allowsReauth to false, so a
                // second 401 ends in AuthenticationFailed instead of another reauthentication; any
                // new parameter must be added here too or the retry silently drops it.
                this@LogEntriesApi.getLogEntries(cursor = cursor, perPage = perPage, sort = sort, film = film, member = member, memberRelationship = memberRelationship, filmMemberRelationship = filmMemberRelationship, includeFriends = includeFriends, year = year, month = month, week = week, day = day, privacyPolicy = privacyPolicy, minRating = minRating, maxRating = maxRating, filmDecade = filmDecade, filmYear = filmYear, genre = genre, includeGenre = includeGenre, excludeGenre = excludeGenre, country = country, language = language, tag = tag, tagCode = tagCode, tagger = tagger, includeTaggerFriends = includeTaggerFriends, includeTags = includeTags, excludeTags = excludeTags, service = service, availabilityType = availabilityType, exclusive = exclusive, unavailable = unavailable, includeOwned = includeOwned, negate = negate, excludeMemberFilmRelationships = excludeMemberFilmRelationships, where = where, filter = filter, preferredLanguage = preferredLanguage, allowsReauth = false)
            }

            200 -> {
                // The body is parsed as LogEntriesResponse only for 200; a body that does not
                // parse ends in the catch below as a failure.
                val responseContent = response.body<LogEntriesResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._200(responseContent))
            }

            400 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._400(responseContent))
            }

            403 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._403(responseContent))
            }

            404 -> {
                val responseContent = response.body<ErrorResponse>()
                return@getLogEntries Result.success(GetLogEntriesResponseStatus._404(responseContent))
            }

            else -> Result.failure(APIException.UnexpectedResponse(response))
        }
        } catch(ex: Throwable) {
            return Result.failure(ex)
        }
    }

}
