/*
 * Sends an authorized GET request for production log entries and wraps the outcome in a Result.
 * Each non-null argument becomes a query parameter on a request builder. The security client then
 * authorizes a copy of that builder, and the changes are copied back only when authorization
 * succeeds. After the request is sent, a 401 reply can lead to one reauthentication and a repeat
 * call. Other status codes are mapped to response variants or to failures.
 */
package com.zalsanex.api

import com.zalsanex.api.ProductionLogEntriesApi.GetProductionLogEntriesResponseStatus
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetProductionLogEntriesFilter
import com.zalsanex.api.model.GetProductionLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

/**
 * Returns failure rather than throwing. allowsReauth only decides whether a 401 reply may trigger
 * reauthentication and a repeat call. It has no effect on the authorization done before sending.
 */
internal suspend fun ProductionLogEntriesApi.getProductionLogEntriesStatus(allowsReauth: Boolean, cursor: String?, perPage: Int?, sort: GetProductionLogEntriesSort?, production: String?, member: String?, memberRelationship: ReviewMemberRelationship?, productionMemberRelationship: FilmMemberRelationship?, includeFriends: IncludeFriends?, year: Int?, month: Int?, week: Int?, day: Int?, privacyPolicy: PrivacyPolicy?, minRating: Double?, maxRating: Double?, productionDecade: Int?, productionYear: Int?, genre: String?, includeGenre: Set<String>?, excludeGenre: Set<String>?, country: String?, language: String?, tag: String?, tagCode: String?, tagger: String?, includeTaggerFriends: IncludeFriends?, includeTags: List<String>?, excludeTags: List<String>?, service: String?, availabilityType: List<String>?, exclusive: Boolean?, unavailable: Boolean?, includeOwned: Boolean?, negate: Boolean?, where: Set<LogEntryWhereClause>?, filter: Set<GetProductionLogEntriesFilter>?, preferredLanguage: String?): Result<GetProductionLogEntriesResponseStatus> {
    return try {
        val requestBuilder = HttpRequestBuilder().apply {
            // Sets the relative path first, so the url block below only adds query parameters to
            // it.
            url("production-log-entries")
            url {
                // A null argument adds no key at all. A value adds one key with its toString form,
                // so perPage = 20 gives perPage=20.
                cursor?.let { parameters.append("cursor", it.toString()) }
                perPage?.let { parameters.append("perPage", it.toString()) }
                sort?.let { parameters.append("sort", it.toString()) }
                production?.let { parameters.append("production", it.toString()) }
                member?.let { parameters.append("member", it.toString()) }
                memberRelationship?.let { parameters.append("memberRelationship", it.toString()) }
                productionMemberRelationship?.let { parameters.append("productionMemberRelationship", it.toString()) }
                includeFriends?.let { parameters.append("includeFriends", it.toString()) }
                year?.let { parameters.append("year", it.toString()) }
                month?.let { parameters.append("month", it.toString()) }
                week?.let { parameters.append("week", it.toString()) }
                day?.let { parameters.append("day", it.toString()) }
                privacyPolicy?.let { parameters.append("privacyPolicy", it.toString()) }
                // Doubles are rendered by Kotlin's toString, so 3.5 gives "3.5" and 4 gives "4.0".
                minRating?.let { parameters.append("minRating", it.toString()) }
                maxRating?.let { parameters.append("maxRating", it.toString()) }
                productionDecade?.let { parameters.append("productionDecade", it.toString()) }
                productionYear?.let { parameters.append("productionYear", it.toString()) }
                genre?.let { parameters.append("genre", it.toString()) }
                // Collection arguments repeat the key once per element, in iteration order.
                // includeGenre {"a", "b"} gives includeGenre=a&includeGenre=b. An empty set adds
                // nothing, the same as null.
                includeGenre?.forEach { parameters.append("includeGenre", it.toString()) }
                excludeGenre?.forEach { parameters.append("excludeGenre", it.toString()) }
                country?.let { parameters.append("country", it.toString()) }
                language?.let { parameters.append("language", it.toString()) }
                tag?.let { parameters.append("tag", it.toString()) }
                tagCode?.let { parameters.append("tagCode", it.toString()) }
                tagger?.let { parameters.append("tagger", it.toString()) }
                includeTaggerFriends?.let { parameters.append("includeTaggerFriends", it.toString()) }
                // Lists keep their order and any duplicates, so each duplicate becomes a separate
                // repeated parameter.
                includeTags?.forEach { parameters.append("includeTags", it.toString()) }
                excludeTags?.forEach { parameters.append("excludeTags", it.toString()) }
                service?.let { parameters.append("service", it.toString()) }
                availabilityType?.forEach { parameters.append("availabilityType", it.toString()) }
                // Booleans are sent as the text "true" or "false".
                exclusive?.let { parameters.append("exclusive", it.toString()) }
                unavailable?.let { parameters.append("unavailable", it.toString()) }
                includeOwned?.let { parameters.append("includeOwned", it.toString()) }
                negate?.let { parameters.append("negate", it.toString()) }
                where?.forEach { parameters.append("where", it.toString()) }
                // Where-clause and filter elements are sent as their model types' toString values,
                // one repeated key per element.
                filter?.forEach { parameters.append("filter", it.toString()) }
                preferredLanguage?.let { parameters.append("preferredLanguage", it.toString()) }
            }
        }
        // Set to true once authorization succeeds. A stored authorization error is acted on only
        // while this is false.
        var reauthenticated = false
        var authorizationError: Throwable? = null
        if (!reauthenticated) {
            // Authorization works on a copy, so a failed attempt leaves requestBuilder unchanged.
            val authorizedBuilder = HttpRequestBuilder().takeFrom(requestBuilder)
            // With no security client, authorizationError stays null. The request is then sent
            // with whatever the builder already holds.
            val securityClient = configuration.securityClient
            // A NotAuthenticated failure leads to one reauthentication and a second authorization attempt
            authorizationError = securityClient?.let { security ->
                security.authorize(authorizedBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()?.let { error ->
                    if (error is APIException.NotAuthenticated) {
                        // A reauthentication error is reported as is. Otherwise the second
                        // authorize call's error is used, which is null when that call succeeds.
                        security.reauthenticate(authorizedBuilder.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                            ?: security.authorize(authorizedBuilder, SecurityScheme.OAUTH, null).exceptionOrNull()
                    } else {
                        // Any error other than NotAuthenticated is reported without a
                        // reauthentication attempt.
                        error
                    }
                }
            }
            // A null error means the copy now carries the authorization, so it is merged back into
            // the builder that will be sent.
            if (authorizationError == null) {
                reauthenticated = true
                requestBuilder.takeFrom(authorizedBuilder)
            }
        }
        if (!reauthenticated) {
            // An authorization failure ends the call here, before any network request.
            authorizationError?.let { return Result.failure(it) }
        }
        // The method is set after authorization, on the merged builder that is about to be sent.
        requestBuilder.method = HttpMethod.Get
        val response = client.request(requestBuilder)
        when (response.status) {
            else -> {
                // 401 is checked before the numeric mapping, so it never reaches the
                // 200/400/403/404 cases.
                if (response.status == HttpStatusCode.Unauthorized) {
                    if (!allowsReauth) {
                        // When reauthentication is not allowed, the failure wraps the 401 response
                        // itself.
                        return Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return Result.failure(APIException.AuthenticationFailed(response))
                    var refreshed = false
                    var refreshError: Throwable? = null
                    if (!refreshed) {
                        // Reauthentication uses request data taken from the response, not from the
                        // builder.
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (error != null) {
                            refreshError = error
                        } else {
                            refreshed = true
                        }
                    }
                    if (!refreshed) {
                        // A reauthentication error is passed on as is. The wrapped 401 response is
                        // used only if no error was recorded.
                        return Result.failure<GetProductionLogEntriesResponseStatus>(
                            refreshError ?: APIException.AuthenticationFailed(
                                response,
                            ),
                        )
                    }
                    // Retry once without allowing a further reauthentication
                    getProductionLogEntries(cursor, perPage, sort, production, member, memberRelationship, productionMemberRelationship, includeFriends, year, month, week, day, privacyPolicy, minRating, maxRating, productionDecade, productionYear, genre, includeGenre, excludeGenre, country, language, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, service, availabilityType, exclusive, unavailable, includeOwned, negate, where, filter, preferredLanguage, false)
                } else when (response.status.value) {
                    // The body is deserialized into whatever type the _200 variant holds. A
                    // mismatch throws and is caught below.
                    200 -> Result.success(GetProductionLogEntriesResponseStatus._200(response.body()))
                    // 400, 403 and 404 are returned as successful Results carrying their parsed
                    // bodies. Callers tell them apart by the variant type.
                    400 -> Result.success(GetProductionLogEntriesResponseStatus._400(response.body()))
                    403 -> Result.success(GetProductionLogEntriesResponseStatus._403(response.body()))
                    404 -> Result.success(GetProductionLogEntriesResponseStatus._404(response.body()))
                    else -> Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        }
    } catch (e: Throwable) {
        // Network errors, deserialization errors and exceptions from the security client all end
        // up here as a failed Result.
        Result.failure(e)
    }
}
