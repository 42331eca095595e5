/*
 * Calls contributor endpoints through a Ktor HttpClient and wraps each outcome in a Result whose
 * success value is a sealed status class with one variant per HTTP status the operation handles.
 * contributor builds a GET request and authorizes a copy of it through the configuration's
 * security client. It then executes the request and maps 200 and 404 to variants; on 401 it
 * reauthenticates and retries exactly once. The other operations switch to Dispatchers.IO and hand
 * their arguments to contributionsBlock, contributorHuntItemsRequest or
 * myRelationshipToContributorResult. The query-object overload of contributions forwards to the
 * parameter overload.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributionsSort
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.ContributorRelationship
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmContributionsResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.HuntItems
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Open so subclasses can override the open operations; every request goes through the client and
 * security client held by configuration.
 */
open class ContributorsApi(val configuration: Configuration) {
    /**
     * Read once at construction, so each operation on this instance uses the same HttpClient.
     */
    internal val client: HttpClient = configuration.client


    /**
     * Fetches one contributor. Unlike the other operations it runs in coroutineScope on the
     * caller's dispatcher rather than switching to Dispatchers.IO. It returns Result.failure
     * instead of throwing for auth, network and decoding errors, and allowsReauth limits the 401
     * retry to one level of recursion.
     */
    @Throws(APIException::class, CancellationException::class)
    suspend fun contributor(
        id: String,
        allowsReauth: Boolean = true
    ): Result<ContributorResponseStatus> = coroutineScope {
        // For example, id "abc" gives the path "contributor/abc"; id is inserted as given.
        val path = "contributor/{id}".replace("{id}", "$id")
        try {
            val request = HttpRequestBuilder()
            request.url(path)

            // Authorize a copy of the request; on success its auth data is copied back.
            var authorized = false
            // Stays null when there is no security client or authorization succeeds, so reaching
            // the failure return below always means a real error was recorded.
            var authError: Throwable? = null
            val authorizedRequest = HttpRequestBuilder().takeFrom(request)
            // Read on every call, not cached, so a security client set on the configuration later
            // still takes effect.
            val securityClient = configuration.securityClient
            if (securityClient != null) {
                // exceptionOrNull turns the Result into a nullable error, so null means the
                // request now carries valid auth data.
                var error = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                // Only NotAuthenticated triggers a refresh here; any other authorization error is
                // kept as is and ends the call.
                if (error is APIException.NotAuthenticated) {
                    // The elvis chain authorizes again only if reauthentication succeeded. If
                    // reauthentication fails, its own error is kept and authorize is not tried a
                    // second time.
                    error = securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                        ?: securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, null).exceptionOrNull()
                }
                if (error == null) authorized = true else authError = error
            } else {
                // With no security client the request is sent without auth data.
                authorized = true
            }
            if (authorized) {
                request.takeFrom(authorizedRequest)
            } else if (authError != null) {
                // Returns before any network call, so an authorization failure never produces an
                // HTTP request.
                return@coroutineScope Result.failure(authError)
            }

            // Set after copying back from the authorized request, so whatever method the copy
            // carries, the request always goes out as GET.
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            // Statuses are compared by value, so HttpStatusCode.fromValue(200) matches the OK
            // status of the response.
            when (response.status) {
                // 401 means the server rejected the credentials even though local authorization
                // may have passed.
                HttpStatusCode.Unauthorized -> {
                    // False only on the retry made below, so a second 401 ends the call with
                    // AuthenticationFailed instead of recursing again.
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    // Without a security client there is nothing to refresh, so the 401 is
                    // reported as an authentication failure.
                    val reauthClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    // Uses the request data attached to the failed response, so the refresh
                    // relates to the credentials that were actually rejected.
                    val reauthError = reauthClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, null).exceptionOrNull()
                    if (reauthError != null) {
                        return@coroutineScope Result.failure(reauthError)
                    }
                    // The retried call's Result becomes the value of this branch and so of the
                    // whole method. The retry repeats the pre-request authorization with the
                    // refreshed credentials.
                    contributor(id, false)
                }
                // Decoding happens here; a body that fails to parse as Contributor throws and is
                // caught below.
                HttpStatusCode.fromValue(200) -> Result.success(ContributorResponseStatus._200(response.body<Contributor>()))
                // A 404 is a successful Result carrying the ErrorResponse, so callers must check
                // the variant, not just isSuccess.
                HttpStatusCode.fromValue(404) -> Result.success(ContributorResponseStatus._404(response.body<ErrorResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Errors from building the request, authorizing, sending it or decoding its body all
            // become Result.failure rather than propagating.
            Result.failure(e)
        }
    }


    /**
     * Lets callers gather the filters into one object for the query overload of contributions; id
     * is the only argument without a default, and every filter defaults to null.
     */
    data class ContributionsQueryParams(
        override val id: String,

        override val cursor: String? = null,

        override val perPage: Int? = null,

        override val filmId: Set<String>? = null,

        override val genre: String? = null,

        override val similarTo: String? = null,

        override val theme: String? = null,

        override val minigenre: String? = null,

        override val nanogenre: String? = null,

        override val includeGenre: Set<String>? = null,

        override val excludeGenre: Set<String>? = null,

        override val country: String? = null,

        override val language: String? = null,

        override val decade: Int? = null,

        override val year: Int? = null,

        override val service: String? = null,

        override val availabilityType: List<String>? = null,

        override val exclusive: Boolean? = null,

        override val unavailable: Boolean? = null,

        override val includeOwned: Boolean? = null,

        override val negate: Boolean? = null,

        override val where: Set<FilmWhereClause>? = null,

        override val memberMinRating: Double? = null,

        override val memberMaxRating: Double? = null,

        override val member: String? = null,

        override val memberRelationship: FilmMemberRelationship? = null,

        override val includeFriends: IncludeFriends? = null,

        override val tag: String? = null,

        override val tagCode: String? = null,

        override val tagger: String? = null,

        override val includeTaggerFriends: IncludeFriends? = null,

        override val includeTags: List<String>? = null,

        override val excludeTags: List<String>? = null,

        override val sort: ContributionsSort? = null,

        override val type: ContributionType? = null,

        override val excludeMemberFilmRelationships: Boolean? = null,
    ) : IContributionsQueryParams

    /**
     * Query parameters for the [contributions] operation.
     */
    interface IContributionsQueryParams {
        /**
         * The only member with a non-nullable type; every filter below may be null.
         */
        val id: String

        val cursor: String?

        val perPage: Int?

        val filmId: Set<String>?

        val genre: String?

        val similarTo: String?

        val theme: String?

        val minigenre: String?

        val nanogenre: String?

        val includeGenre: Set<String>?

        val excludeGenre: Set<String>?

        val country: String?

        val language: String?

        val decade: Int?

        val year: Int?

        val service: String?

        val availabilityType: List<String>?

        val exclusive: Boolean?

        val unavailable: Boolean?

        val includeOwned: Boolean?

        val negate: Boolean?

        val where: Set<FilmWhereClause>?

        val memberMinRating: Double?

        val memberMaxRating: Double?

        val member: String?

        val memberRelationship: FilmMemberRelationship?

        val includeFriends: IncludeFriends?

        val tag: String?

        val tagCode: String?

        val tagger: String?

        val includeTaggerFriends: IncludeFriends?

        val includeTags: List<String>?

        val excludeTags: List<String>?

        val sort: ContributionsSort?

        val type: ContributionType?

        val excludeMemberFilmRelationships: Boolean?
    }

    /**
     * Returns a list of the films to which the contributor has contributed.
     *
     * @param id the contributor to query
     * @return Result<[ContributionsResponseStatus]>
     */
    open suspend fun contributions(
        id: String,
        cursor: String? = null,
        perPage: Int? = null,
        filmId: Set<String>? = null,
        genre: String? = null,
        similarTo: String? = null,
        theme: String? = null,
        minigenre: String? = null,
        nanogenre: String? = null,
        includeGenre: Set<String>? = null,
        excludeGenre: Set<String>? = null,
        country: String? = null,
        language: String? = null,
        decade: Int? = null,
        year: Int? = null,
        service: String? = null,
        availabilityType: List<String>? = null,
        exclusive: Boolean? = null,
        unavailable: Boolean? = null,
        includeOwned: Boolean? = null,
        negate: Boolean? = null,
        where: Set<FilmWhereClause>? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        tag: String? = null,
        tagCode: String? = null,
        tagger: String? = null,
        includeTaggerFriends: IncludeFriends? = null,
        includeTags: List<String>? = null,
        excludeTags: List<String>? = null,
        sort: ContributionsSort? = null,
        type: ContributionType? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ) : Result<ContributionsResponseStatus> = withContext(Dispatchers.IO) {
        // Arguments are passed by position, so the order here must match the parameter order of
        // contributionsBlock exactly. Swapping two neighbours of the same type, such as genre and similarTo
        // or memberMinRating and memberMaxRating, still compiles but sends the wrong filter.
        return@withContext contributionsBlock(
            id,
            cursor,
            perPage,
            filmId,
            genre,
            similarTo,
            theme,
            minigenre,
            nanogenre,
            includeGenre,
            excludeGenre,
            country,
            language,
            decade,
            year,
service,
availabilityType,
exclusive,
unavailable,
includeOwned,
negate,
where,
memberMinRating,
memberMaxRating,
member,
memberRelationship,
includeFriends,
tag,
tagCode,
tagger,
includeTaggerFriends,
includeTags,
excludeTags,
sort,
type,
excludeMemberFilmRelationships,
allowsReauth,

            )
    }

    /**
     * Each variant's toString prints the status code rather than the class name, so _200 prints as
     * "200(value=...)".
     */
    sealed class ContributionsResponseStatus {
        /**
         * The successful variant of contributions, carrying the decoded film contributions.
         */
        data class _200(val value: FilmContributionsResponse) : ContributionsResponseStatus() {
            override fun toString(): String {
                return "200(value=$value)"
            }
        }

        /**
         * 400, 403 and 404 each carry an ErrorResponse, so callers tell these outcomes apart by
         * variant type.
         */
        data class _400(val value: ErrorResponse) : ContributionsResponseStatus() {
            override fun toString(): String {
                return "400(value=$value)"
            }
        }

        /**
         * The 403 outcome of contributions, carrying its ErrorResponse.
         */
        data class _403(val value: ErrorResponse) : ContributionsResponseStatus() {
            override fun toString(): String {
                return "403(value=$value)"
            }
        }

        /**
         * The 404 outcome of contributions, carrying its ErrorResponse.
         */
        data class _404(val value: ErrorResponse) : ContributionsResponseStatus() {
            override fun toString(): String {
                return "404(value=$value)"
            }
        }
    }

    /**
     * Returns a list of the films to which the contributor has contributed.
     *
     * @param query parameters for the [contributions] operation
     * @return Result<[ContributionsResponseStatus]>
     */
    open suspend fun contributions(query: IContributionsQueryParams) : Result< ContributionsResponseStatus > {
        // with brings the query's properties into scope, so each bare name below reads the
        // matching property of query.
        with(query) {
            // Calls the open parameter overload, so a subclass override of it also serves this
            // path. allowsReauth is not passed and takes its default of true, and the arguments
            // must stay in declaration order.
            return contributions(
                id,
                cursor,
                perPage,
                filmId,
                genre,
                similarTo,
                theme,
                minigenre,
                nanogenre,
                includeGenre,
                excludeGenre,
                country,
                language,
                decade,
                year,
    service,
    availabilityType,
    exclusive,
    unavailable,
    includeOwned,
    negate,
    where,
    memberMinRating,
    memberMaxRating,
    member,
    memberRelationship,
    includeFriends,
    tag,
    tagCode,
    tagger,
    includeTaggerFriends,
    includeTags,
    excludeTags,
    sort,
    type,
    excludeMemberFilmRelationships
            )
        }
    }

    /**
     * Returns information about a contributor.
     *
     * @return Result<[ContributorResponseStatus]>
     */
    sealed class ContributorResponseStatus {
        /**
         * Returned by contributor when the response is 200 and the body decodes as Contributor.
         */
        data class _200(val value: Contributor) : ContributorResponseStatus() {
            override fun toString(): String {
                return "200(value=$value)"
            }
        }

        /**
         * Returned by contributor on 404; it is still a successful Result.
         */
        data class _404(val value: ErrorResponse) : ContributorResponseStatus() {
            override fun toString(): String {
                return "404(value=$value)"
            }
        }
    }

    /**
     * List the hunt items for this contributor.
     *
     * @return Result<[ContributorHuntItemsResponseStatus]>
     */
    open suspend fun contributorHuntItems(id: String,
        allowsReauth: Boolean = true,
) : Result<ContributorHuntItemsResponseStatus> = withContext(Dispatchers.IO) {
        // Runs contributorHuntItemsRequest on Dispatchers.IO and returns its Result unchanged.
        return@withContext contributorHuntItemsRequest(id, allowsReauth)
    }

    /**
     * Outcomes of contributorHuntItems: 200 carries HuntItems and 404 an ErrorResponse.
     */
    sealed class ContributorHuntItemsResponseStatus {
        data class _200(val value: HuntItems) : ContributorHuntItemsResponseStatus() {
            override fun toString(): String {
                return "200(value=$value)"
            }
        }

        data class _404(val value: ErrorResponse) : ContributorHuntItemsResponseStatus() {
            override fun toString(): String {
                return "404(value=$value)"
            }
        }
    }

    /**
     * Gets the relationship between the authenticated user and a contributor.
     *
     * @return Result<[MyRelationshipToContributorResponseStatus]>
     */
    open suspend fun myRelationshipToContributor(id: String,
        allowsReauth: Boolean = true,
) : Result<MyRelationshipToContributorResponseStatus> = withContext(Dispatchers.IO) {
        // Runs myRelationshipToContributorResult on Dispatchers.IO and returns its Result
        // unchanged.
        return@withContext myRelationshipToContributorResult(id, allowsReauth)
    }

    /**
     * Outcomes of myRelationshipToContributor: 200 carries a ContributorRelationship and 404 an
     * ErrorResponse.
     */
    sealed class MyRelationshipToContributorResponseStatus {
        data class _200(val value: ContributorRelationship) : MyRelationshipToContributorResponseStatus() {
            override fun toString(): String {
                return "200(value=$value)"
            }
        }

        data class _404(val value: ErrorResponse) : MyRelationshipToContributorResponseStatus() {
            override fun toString(): String {
                return "404(value=$value)"
            }
        }
    }

}


