package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsResponse
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class ListsApi() {
    /**
     * Get a list of lists matching the given filters.
     * 
     * @param cursor An opaque identifier that allows the server to deliver the response in chunks.
     * @param perPage Limit the number of items to return in the response.
     * @param sort Use one of the supplied sort options or omit for default rank.
     * @param film Get only the lists containing a particular film.
     * @param clonedFrom Get only the lists cloned from a particular list.
     * @param tag Get only the lists containing a particular tag.
     * @param tagCode Get only the lists where a more specific tag was used.
     * @param tagger Limit the results to only include lists tagged by a specific list creator.
     * @param includeTaggerFriends Limit the results to lists from friends of the current authenticated
     * member who also tagged the list.
     * @param includeTags Include specific tags.
     * @param excludeTags Exclude specific tags.
     * @param member Get only the lists owned by a particular member.
     * @param memberRelationship Get only the lists of a particular member and also specify the
     * relationship of the currently authenticated member to them.
     * @param includeFriends Include lists from friends for the given relationship.
     * @param where Advanced where clauses to filter the list of lists.
     * @param filter A set of curated filters that can modify the list of returned lists.
     * @param filmsOfNote Films of note for the returned lists.
     * @param excludeMemberFilmRelationships Whether member relationships to the `filmsOfNote` are excluded.
     * @param allowsReauth Whether a single reauthentication and retry is attempted on an unauthorized response.
     */
    public suspend fun lists(
        cursor: String? = null,
        perPage: Int? = null,
        sort: ListsSort? = null,
        film: String? = null,
        clonedFrom: String? = null,
        tag: String? = null,
        tagCode: String? = null,
        tagger: String? = null,
        includeTaggerFriends: IncludeFriends? = null,
        includeTags: List<String>? = null,
        excludeTags: List<String>? = null,
        member: String? = null,
        memberRelationship: ListMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        where: Set<ListWhereClause>? = null,
        filter: Set<ListsFilter>? = null,
        filmsOfNote: Set<String>? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<ListsResponseStatus> = coroutineScope {
        // Exceptions thrown below, including network and decoding errors, become Result.failure
        // instead of propagating.
        runCatching {
            val response = client.get("lists") {
                url {
                    // Null parameters are omitted entirely so the server applies its defaults.
                    if (cursor != null) {
                        parameters.append("cursor", cursor.toString())
                    }
                    if (perPage != null) {
                        parameters.append("perPage", perPage.toString())
                    }
                    // The enum's toString() supplies the query value, so it has to match the
                    // server's expected spelling.
                    if (sort != null) {
                        parameters.append("sort", sort.toString())
                    }
                    if (film != null) {
                        parameters.append("film", film.toString())
                    }
                    if (clonedFrom != null) {
                        parameters.append("clonedFrom", clonedFrom.toString())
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
                        // Each list element is appended under the same key, so two tags produce
                        // two includeTags parameters; an empty list adds none.
                        includeTags.forEach { 
                            parameters.append("includeTags", it.toString())
                        }
                    }
                    if (excludeTags != null) {
                        excludeTags.forEach { 
                            parameters.append("excludeTags", it.toString())
                        }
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
                    // Sets are sent one parameter per element, in the set's iteration order.
                    if (where != null) {
                        where.forEach { 
                            parameters.append("where", it.toString())
                        }
                    }
                    if (filter != null) {
                        filter.forEach { 
                            parameters.append("filter", it.toString())
                        }
                    }
                    if (filmsOfNote != null) {
                        filmsOfNote.forEach { 
                            parameters.append("filmsOfNote", it.toString())
                        }
                    }
                    if (excludeMemberFilmRelationships != null) {
                        parameters.append("excludeMemberFilmRelationships", excludeMemberFilmRelationships.toString())
                    }
                }

                // Authorize a copy of the request; on NotAuthenticated, reauthenticate once and authorize again.
                var authorized = false
                var authError: Throwable? = null
                // A failure inside this block returns early, leaving authorized false, so the
                // request is never updated with credentials and the call fails with the recorded
                // error.
                run authorization@{
                    if (authorized) return@authorization
                    // Credentials are applied to a copy so a failed attempt leaves this request
                    // builder untouched.
                    val authBuilder = HttpRequestBuilder().takeFrom(this)
                    configuration.securityClient?.let { securityClient ->
                        securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure { error ->
                            if (error !is APIException.NotAuthenticated) {
                                authError = error
                                return@authorization
                            }
                            securityClient.reauthenticate(authBuilder.requestData(), SecurityScheme.OAUTH, null).onFailure {
                                authError = it
                                return@authorization
                            }
                            // After reauthenticating, authorization is tried once more; a second
                            // failure is final.
                            securityClient.authorize(authBuilder, SecurityScheme.OAUTH, null).onFailure {
                                authError = it
                                return@authorization
                            }
                        }
                    }
                    // Also reached when no security client is configured, so the request goes out
                    // without credentials.
                    authorized = true
                    takeFrom(authBuilder)
                }
                // With authorized false and no recorded error the request is still sent; failure
                // is returned only when an error was captured.
                if (!authorized) {
                    // Returning from coroutineScope skips the request entirely and yields the
                    // authorization error as the call's Result.
                    authError?.let { return@coroutineScope Result.failure(it) }
                }
            }
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    // With reauthentication disabled, an Unauthorized status is a thrown failure
                    // rather than a typed status value.
                    if (!allowsReauth) throw APIException.AuthenticationFailed(response)

                    // Without a security client there is no way to reauthenticate, so Unauthorized
                    // is reported as a failure.
                    val securityClient = configuration.securityClient ?: throw APIException.AuthenticationFailed(response)
                    var reauthenticated = false
                    var reauthError: Throwable? = null
                    if (!reauthenticated) {
                        // Reauthentication uses the data of the request that was rejected, not a
                        // fresh builder.
                        val error = securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    // Prefers the reauthentication error over a generic AuthenticationFailed so
                    // the cause is kept.
                    if (!reauthenticated) throw reauthError ?: APIException.AuthenticationFailed(response)

                    // The retry passes false for allowsReauth, so a second Unauthorized response
                    // throws AuthenticationFailed instead of recursing again; at most two requests
                    // are made per call.
                    return@coroutineScope lists(cursor, perPage, sort, film, clonedFrom, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, member, memberRelationship, includeFriends, where, filter, filmsOfNote, excludeMemberFilmRelationships, false)
                }
                // Documented statuses map to typed results; only these four bodies are decoded.
                HttpStatusCode.fromValue(200) -> ListsResponseStatus._200(response.body<ListsResponse>())
                HttpStatusCode.fromValue(400) -> ListsResponseStatus._400(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(403) -> ListsResponseStatus._403(response.body<ErrorResponse>())
                HttpStatusCode.fromValue(404) -> ListsResponseStatus._404(response.body<ErrorResponse>())
                else -> throw APIException.UnexpectedResponse(response)
            }
        }
    }

}
