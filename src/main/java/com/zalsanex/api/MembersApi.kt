package com.zalsanex.api

import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityResponse
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MemberRelationshipUpdateResponse
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberTagsResponse
import com.zalsanex.api.model.MembersResponse
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.PronounsResponse
import com.zalsanex.api.model.RegisterRequest
import com.zalsanex.api.model.ReportMemberRequest
import com.zalsanex.api.model.WatchlistSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Members: details, statistics, the authenticated member's relationship to a member, activity,
 * tags, reports, registration and pronouns. Paths are those of the Retrofit MemberAPIService.
 */
open class MembersApi(val configuration: Configuration) {
    internal val client: HttpClient = configuration.client

    open suspend fun getMemberDetails(id: String, allowsReauth: Boolean = true): Result<GetMemberDetailsResponseStatus> =
        send(HttpMethod.Get, "member/{id}".replace("{id}", id), FIRST_PARTY, allowsReauth, { getMemberDetails(id, false) }) {
            when (it.status.value) {
                200 -> GetMemberDetailsResponseStatus._200(it.body())
                404 -> GetMemberDetailsResponseStatus._404(it.body())
                else -> null
            }
        }

    open suspend fun getMemberStatistics(id: String, allowsReauth: Boolean = true): Result<GetMemberStatisticsResponseStatus> =
        send(HttpMethod.Get, "member/{id}/statistics".replace("{id}", id), FIRST_PARTY, allowsReauth, { getMemberStatistics(id, false) }) {
            when (it.status.value) {
                200 -> GetMemberStatisticsResponseStatus._200(it.body())
                404 -> GetMemberStatisticsResponseStatus._404(it.body())
                else -> null
            }
        }

    /** The authenticated member's relationship to member [id]. */
    open suspend fun relationship(id: String, allowsReauth: Boolean = true): Result<RelationshipResponseStatus> =
        send(HttpMethod.Get, "member/{id}/me".replace("{id}", id), listOf("user"), allowsReauth, { relationship(id, false) }) {
            when (it.status.value) {
                200 -> RelationshipResponseStatus._200(it.body())
                404 -> RelationshipResponseStatus._404(it.body())
                else -> null
            }
        }

    /** Follow, unfollow, block or unblock member [id]. */
    open suspend fun updateRelationship(id: String, body: MemberRelationshipUpdateRequest? = null, allowsReauth: Boolean = true): Result<UpdateRelationshipResponseStatus> =
        send(HttpMethod.Patch, "member/{id}/me".replace("{id}", id), MODIFY, allowsReauth, { updateRelationship(id, body, false) }, {
            contentType(ContentType.Application.Json)
            setBody(body)
        }) {
            when (it.status.value) {
                200 -> UpdateRelationshipResponseStatus._200(it.body())
                404 -> UpdateRelationshipResponseStatus._404(it.body())
                else -> null
            }
        }

    open suspend fun members(queryParams: IMembersQueryParams, allowsReauth: Boolean = true): Result<MembersResponseStatus> =
        send(HttpMethod.Get, "members", FIRST_PARTY, allowsReauth, { members(queryParams, false) }, {
            with(queryParams) {
                query("cursor", cursor); query("perPage", perPage); query("sort", sort); query("member", memberId)
                query("memberRelationship", memberRelationship); query("film", filmId); query("filmRelationship", filmRelationship)
                query("list", listId); query("review", logEntryId)
            }
        }) {
            when (it.status.value) {
                200 -> MembersResponseStatus._200(it.body())
                400 -> MembersResponseStatus._400(it.body())
                403 -> MembersResponseStatus._403(it.body())
                404 -> MembersResponseStatus._404(it.body())
                else -> null
            }
        }

    open suspend fun activity(queryParams: IActivityQueryParams, allowsReauth: Boolean = true): Result<ActivityResponseStatus> =
        send(HttpMethod.Get, "member/{id}/activity".replace("{id}", queryParams.memberId), FIRST_PARTY, allowsReauth, { activity(queryParams, false) }, {
            with(queryParams) { query("cursor", cursor); query("perPage", perPage); query("include", include); query("where", where) }
        }) {
            when (it.status.value) {
                200 -> ActivityResponseStatus._200(it.body())
                404 -> ActivityResponseStatus._404(it.body())
                else -> null
            }
        }

    open suspend fun watchlist(params: WatchlistQueryParams, allowsReauth: Boolean = true): Result<WatchlistResponseStatus> =
        send(HttpMethod.Get, "member/{id}/watchlist".replace("{id}", params.id), FIRST_PARTY, allowsReauth, { watchlist(params, false) }, {
            with(params) {
                query("cursor", cursor); query("perPage", perPage); query("sort", sort); query("includeGenre", includeGenre)
                query("excludeGenre", excludeGenre); query("country", country); query("language", language)
                query("decade", filmDecade); query("year", filmYear); query("service", service)
                query("availabilityType", availabilityType); query("exclusive", exclusive); query("unavailable", unavailable)
                query("includeOwned", includeOwned); query("negate", negate); query("where", where); query("member", member)
                query("memberRelationship", memberRelationship); query("includeFriends", includeFriends); query("tagCode", tag)
                query("tagger", taggedByMember); query("includeTaggerFriends", taggedByMemberIncludeFriends)
            }
        }) {
            when (it.status.value) {
                200 -> WatchlistResponseStatus._200(it.body())
                400 -> WatchlistResponseStatus._400(it.body())
                403 -> WatchlistResponseStatus._403(it.body())
                404 -> WatchlistResponseStatus._404(it.body())
                else -> null
            }
        }

    /** Tags the member has used on lists; [input] narrows them to a prefix. */
    open suspend fun autocompleteListTagInfo(id: String, input: String? = null, allowsReauth: Boolean = true): Result<AutocompleteListTagInfoResponseStatus> =
        send(HttpMethod.Get, "member/{id}/list-tags-2".replace("{id}", id), listOf("user"), allowsReauth, { autocompleteListTagInfo(id, input, false) }, {
            query("input", input)
        }) {
            when (it.status.value) {
                200 -> AutocompleteListTagInfoResponseStatus._200(it.body())
                404 -> AutocompleteListTagInfoResponseStatus._404(it.body())
                else -> null
            }
        }

    /** Tags the member has used on log entries; [input] narrows them to a prefix. */
    open suspend fun autocompleteLogEntryTags(id: String, input: String? = null, allowsReauth: Boolean = true): Result<AutocompleteLogEntryTagsResponseStatus> =
        send(HttpMethod.Get, "member/{id}/log-entry-tags".replace("{id}", id), listOf("user"), allowsReauth, { autocompleteLogEntryTags(id, input, false) }, {
            query("input", input)
        }) {
            when (it.status.value) {
                200 -> AutocompleteLogEntryTagsResponseStatus._200(it.body())
                404 -> AutocompleteLogEntryTagsResponseStatus._404(it.body())
                else -> null
            }
        }

    open suspend fun reportMember(id: String, requestBody: ReportMemberRequest? = null, allowsReauth: Boolean = true): Result<ReportMemberResponseStatus> =
        send(HttpMethod.Post, "member/{id}/report".replace("{id}", id), MODIFY, allowsReauth, { reportMember(id, requestBody, false) }, {
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }) {
            when (it.status.value) {
                204 -> ReportMemberResponseStatus._204
                404 -> ReportMemberResponseStatus._404(it.body())
                else -> null
            }
        }

    /** Creates an account; answers 201 with the new member. */
    open suspend fun register(requestBody: RegisterRequest? = null, allowsReauth: Boolean = true): Result<RegisterResponseStatus> =
        send(HttpMethod.Post, "members/register", FIRST_PARTY, allowsReauth, { register(requestBody, false) }, {
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }) {
            when (it.status.value) {
                201 -> RegisterResponseStatus._201(it.body())
                400 -> RegisterResponseStatus._400(it.body())
                else -> null
            }
        }

    open suspend fun getPronounList(allowsReauth: Boolean = true): Result<GetPronounListResponseStatus> =
        send(HttpMethod.Get, "members/pronouns", FIRST_PARTY, allowsReauth, { getPronounList(false) }) {
            if (it.status.value == 200) GetPronounListResponseStatus._200(it.body()) else null
        }

    /** Null values are left out; a collection sends the key once per element. */
    private fun HttpRequestBuilder.query(key: String, value: Any?) {
        when (value) {
            null -> {}
            is Iterable<*> -> value.forEach { url.parameters.append(key, it.toString()) }
            else -> url.parameters.append(key, value.toString())
        }
    }

    /**
     * Sends one request the way the sibling API classes do: authorize a copy of the request (on
     * NotAuthenticated reauthenticate once and authorize again), answer a 401 with one
     * reauthentication and one [retry] (which passes allowsReauth = false), map the listed statuses
     * with [map] (null for any other status: UnexpectedResponse), and return every thrown error as a
     * failed Result.
     */
    private suspend fun <T> send(
        method: HttpMethod,
        path: String,
        scopes: List<String>,
        allowsReauth: Boolean,
        retry: suspend () -> Result<T>,
        prepare: HttpRequestBuilder.() -> Unit = {},
        map: suspend (HttpResponse) -> T?,
    ): Result<T> = withContext(Dispatchers.IO) {
        try {
            val builder = HttpRequestBuilder().apply {
                this.method = method
                url(path)
                prepare()
            }
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                val copy = HttpRequestBuilder().takeFrom(builder)
                val error = securityClient.authorize(copy, SecurityScheme.OAUTH, scopes).exceptionOrNull()
                if (error != null) {
                    if (error !is APIException.NotAuthenticated) return@withContext Result.failure(error)
                    securityClient.reauthenticate(copy.requestData(), SecurityScheme.OAUTH, scopes)
                        .onFailure { return@withContext Result.failure(it) }
                    securityClient.authorize(copy, SecurityScheme.OAUTH, scopes)
                        .onFailure { return@withContext Result.failure(it) }
                }
                builder.takeFrom(copy)
            }
            val response = client.request(builder)
            if (response.status == HttpStatusCode.Unauthorized) {
                if (!allowsReauth || securityClient == null) {
                    return@withContext Result.failure(APIException.AuthenticationFailed(response))
                }
                securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, scopes)
                    .onFailure { return@withContext Result.failure(it) }
                return@withContext retry()
            }
            map(response)?.let { Result.success(it) } ?: Result.failure(APIException.UnexpectedResponse(response))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    interface IMembersQueryParams {
        val cursor: String?
        val perPage: Int?
        val sort: MembersSort?
        val memberId: String?
        val memberRelationship: MemberRelationships?
        val filmId: String?
        val filmRelationship: FilmMemberRelationship?
        val listId: String?
        val logEntryId: String?
    }

    data class MembersQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val sort: MembersSort? = null,
        override val memberId: String? = null,
        override val memberRelationship: MemberRelationships? = null,
        override val filmId: String? = null,
        override val filmRelationship: FilmMemberRelationship? = null,
        override val listId: String? = null,
        override val logEntryId: String? = null,
    ) : IMembersQueryParams, java.io.Serializable

    interface IActivityQueryParams {
        val memberId: String
        val cursor: String?
        val perPage: Int?
        val include: Set<ActivityFilter>?
        val where: Set<ActivityWhere>?
    }

    data class ActivityQueryParams(
        override val memberId: String,
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val include: Set<ActivityFilter>? = null,
        override val where: Set<ActivityWhere>? = null,
    ) : IActivityQueryParams

    /** Filters of a member's watchlist (GET member/{id}/watchlist); [id] is the watchlist owner. */
    data class WatchlistQueryParams(
        val id: String,
        val cursor: String? = null,
        val perPage: Int? = null,
        val member: String? = null,
        val filmDecade: Int? = null,
        val filmYear: Int? = null,
        val includeGenre: Set<String>? = null,
        val excludeGenre: Set<String>? = null,
        val country: String? = null,
        val language: String? = null,
        val service: String? = null,
        val availabilityType: List<String>? = null,
        val exclusive: Boolean? = null,
        val unavailable: Boolean? = null,
        val includeOwned: Boolean? = null,
        val negate: Boolean? = null,
        val where: Set<FilmWhereClause>? = null,
        val sort: WatchlistSort? = null,
        val memberRelationship: FilmMemberRelationship? = null,
        val includeFriends: IncludeFriends? = null,
        val tag: String? = null,
        val taggedByMember: String? = null,
        val taggedByMemberIncludeFriends: IncludeFriends? = null,
    ) : java.io.Serializable

    sealed class GetMemberDetailsResponseStatus {
        data class _200(val value: Member) : GetMemberDetailsResponseStatus()
        data class _404(val value: ErrorResponse) : GetMemberDetailsResponseStatus()
    }

    sealed class WatchlistResponseStatus {
        data class _200(val value: FilmsResponse) : WatchlistResponseStatus()
        data class _400(val value: ErrorResponse) : WatchlistResponseStatus()
        data class _403(val value: ErrorResponse) : WatchlistResponseStatus()
        data class _404(val value: ErrorResponse) : WatchlistResponseStatus()
    }

    sealed class GetMemberStatisticsResponseStatus {
        data class _200(val value: MemberStatistics) : GetMemberStatisticsResponseStatus()
        data class _404(val value: ErrorResponse) : GetMemberStatisticsResponseStatus()
    }

    sealed class RelationshipResponseStatus {
        data class _200(val value: MemberRelationship) : RelationshipResponseStatus()
        data class _404(val value: ErrorResponse) : RelationshipResponseStatus()
    }

    sealed class UpdateRelationshipResponseStatus {
        data class _200(val value: MemberRelationshipUpdateResponse) : UpdateRelationshipResponseStatus()
        data class _404(val value: ErrorResponse) : UpdateRelationshipResponseStatus()
    }

    sealed class MembersResponseStatus {
        data class _200(val value: MembersResponse) : MembersResponseStatus()
        data class _400(val value: ErrorResponse) : MembersResponseStatus()
        data class _403(val value: ErrorResponse) : MembersResponseStatus()
        data class _404(val value: ErrorResponse) : MembersResponseStatus()
    }

    sealed class ActivityResponseStatus {
        data class _200(val value: ActivityResponse) : ActivityResponseStatus()
        data class _404(val value: ErrorResponse) : ActivityResponseStatus()
    }

    sealed class AutocompleteListTagInfoResponseStatus {
        data class _200(val value: MemberTagsResponse) : AutocompleteListTagInfoResponseStatus()
        data class _404(val value: ErrorResponse) : AutocompleteListTagInfoResponseStatus()
    }

    sealed class AutocompleteLogEntryTagsResponseStatus {
        data class _200(val value: MemberTagsResponse) : AutocompleteLogEntryTagsResponseStatus()
        data class _404(val value: ErrorResponse) : AutocompleteLogEntryTagsResponseStatus()
    }

    sealed class ReportMemberResponseStatus {
        data object _204 : ReportMemberResponseStatus()
        data class _404(val value: ErrorResponse) : ReportMemberResponseStatus()
    }

    sealed class RegisterResponseStatus {
        data class _201(val value: Member) : RegisterResponseStatus()
        data class _400(val value: ErrorResponse) : RegisterResponseStatus()
    }

    sealed class GetPronounListResponseStatus {
        data class _200(val value: PronounsResponse) : GetPronounListResponseStatus()
    }

    private companion object {
        val FIRST_PARTY = listOf("client:firstparty")
        val MODIFY = listOf("user", "content:modify")
    }
}
