package com.zalsanex.api

import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.model.ShowsResponse
import com.zalsanex.api.model.ShowsSort
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

open class ShowsApi(val configuration: Configuration) {
    internal val client: HttpClient = configuration.client

    private suspend fun loadCountryList(allowsReauth: Boolean): Result<GetCountryListResponseStatus> = coroutineScope {
        try {
            val request = HttpRequestBuilder()
            request.url("shows/countries")
            var authError: Throwable? = null
            var authorized = false
            // Authorize a copy of the request; on NotAuthenticated reauthenticate once and retry.
            if (!authorized) {
                run authorize@{
                    // Authorization writes into a copy so a partial failure cannot leave
                    // half-applied credentials on the request.
                    val authorizedRequest = HttpRequestBuilder().takeFrom(request)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        val error = securityClient
                            .authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .exceptionOrNull()
                        if (error != null) {
                            // Only NotAuthenticated triggers one reauthenticate-and-retry; any
                            // other authorization error is returned as is.
                            if (error !is APIException.NotAuthenticated) {
                                authError = error
                                return@authorize
                            }
                            val reauthError = securityClient
                                .reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()
                            if (reauthError != null) {
                                authError = reauthError
                                return@authorize
                            }
                            val retryError = securityClient
                                .authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty"))
                                .exceptionOrNull()
                            if (retryError != null) {
                                authError = retryError
                                return@authorize
                            }
                        }
                    }
                    // Set even when no securityClient is configured, so the request is then sent
                    // unauthorized rather than failing.
                    authorized = true
                    // Credentials are copied back only after authorization succeeded; on any
                    // failure the original request stays untouched.
                    request.takeFrom(authorizedRequest)
                }
            }
            // authError is only set on paths that leave authorized false, so reaching the request
            // implies authorization passed or was skipped.
            if (!authorized) {
                authError?.let { return@coroutineScope Result.failure(it) }
            }
            request.method = HttpMethod.Get
            val statement = HttpStatement(request, client)
            val response = statement.execute()
            when (response.status) {
                HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    }
                    val securityClient = configuration.securityClient
                        ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                    var reauthError: Throwable? = null
                    var reauthenticated = false
                    if (!reauthenticated) {
                        val error = securityClient
                            .reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty"))
                            .exceptionOrNull()
                        if (error != null) {
                            reauthError = error
                        } else {
                            reauthenticated = true
                        }
                    }
                    if (!reauthenticated) {
                        // Falls back to AuthenticationFailed only if reauthentication reported no
                        // error of its own.
                        return@coroutineScope Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                    }
                    // Recursion runs with allowsReauth = false, so a second 401 returns
                    // AuthenticationFailed instead of reauthenticating again.
                    getCountryList(false)
                }
                // Only status 200 is decoded as CountriesResponse; every other non-401 status
                // becomes UnexpectedResponse.
                HttpStatusCode.fromValue(200) ->
                    Result.success(GetCountryListResponseStatus._200(response.call.body<CountriesResponse>()))
                else -> Result.failure(APIException.UnexpectedResponse(response))
            }
        } catch (e: Throwable) {
            // Network, decoding and security-client exceptions are all returned as a failed Result
            // rather than thrown.
            Result.failure(e)
        }
    }

    /**
     * Get a list of shows.
     * @param cursor The server will return a cursor for getting the next set of results, if available. To request additional results, supply the cursor here.  (optional)
     * @param perPage Specifies the maximum number of results to return in a single page. (optional)
     * @param showId lid of one or more shows to limit results to. To provide multiple LIDs put this parameter in your query for each LID.  (optional)
     * @param genre Limit results to a single primary genre LID for the show. This parameter must not be used in combination with any includeGenre / excludeGenre parameters.  (optional)
     * @param includeGenre Include primary genre LIDs. Matches show primary genre LIDs against the list. This parameter must not be used in combination with the genre parameter.  (optional)
     * @param excludeGenre Exclude primary genre LIDs. Matches show primary genre LIDs against the list. This parameter must not be used in combination with the genre parameter.  (optional)
     * @param country Limit results to a single country LID.  (optional)
     * @param language Limit results to a single language LID; the language may be either the original audio language or a language available for subtitles.  (optional)
     * @param decade Limit results to a four digit decade in which they were first broadcast (e.g. 1970 for the 1970s).  (optional)
     * @param year Limit results to a year in which they were first broadcast.  (optional)
     * @param memberMinRating Limit results to a half-star rating range between memberMinRating and memberMaxRating in decimal format. If specified, memberMaxRating must also specified. If specified, memberRelationship must also be specified.  (optional)
     * @param memberMaxRating Limit results to a half-star rating range between memberMinRating and memberMaxRating in decimal format. If specified, memberMaxRating must also specified. If specified, memberRelationship must also be specified.  (optional)
     * @param member LID of the window.viewingMember.  (optional)
     * @param memberRelationship Expresses a relationship to a member (must be specified with member parameter).  (optional)
     * @param includeFriends Include results from AuthenticationToken member\&#39;s friends in results. Not available in all contexts.  (optional)
     * @param sort Specifies the order in which to return results.  (optional)
     * @param countItems If true the ShowsResponse contains a count of the number of Shows matching any specified criteria.  (optional)
     * @param excludeMemberShowRelationships Exclude member-show relationships from response  (optional)
     * @param allowsReauth Whether a 401 response triggers reauthentication and one retry.
     * @return [com.zalsanex.api.model.ShowsResponse]
     */
    private suspend fun loadShows(cursor: String? = null, perPage: Int? = null, showId: Set<String>? = null, genre: String? = null, includeGenre: Set<String>? = null, excludeGenre: Set<String>? = null, country: String? = null, language: String? = null, decade: Int? = null, year: Int? = null, memberMinRating: Double? = null, memberMaxRating: Double? = null, member: String? = null, memberRelationship: FilmMemberRelationship? = null, includeFriends: IncludeFriends? = null, sort: ShowsSort? = null, countItems: Boolean? = null, excludeMemberShowRelationships: Boolean? = null, allowsReauth: Boolean): Result<ShowsResponseStatus> =
        try {
            client.get {
                url("shows")
                
                // create query parameters
                url { 
                    // A null argument adds no parameter at all, so the server applies its own
                    // default. Because append is used, a repeated name is added as another value
                    // instead of replacing the first.
                    cursor?.apply { parameters.append("cursor", this.toString()) }
                    perPage?.apply { parameters.append("perPage", this.toString()) }
                    // Each element of a set becomes its own showId parameter, for example
                    // showId=a&showId=b. An empty set adds nothing, which gives the same query as
                    // passing null.
                    showId?.forEach { parameters.append("showId", it.toString()) }
                    // Using genre together with includeGenre or excludeGenre is also not checked
                    // on the client.
                    genre?.apply { parameters.append("genre", this.toString()) }
                    includeGenre?.forEach { parameters.append("includeGenre", it.toString()) }
                    excludeGenre?.forEach { parameters.append("excludeGenre", it.toString()) }
                    country?.apply { parameters.append("country", this.toString()) }
                    language?.apply { parameters.append("language", this.toString()) }
                    decade?.apply { parameters.append("decade", this.toString()) }
                    year?.apply { parameters.append("year", this.toString()) }
                    // Pairing min with max rating, and rating with memberRelationship, is not
                    // enforced here. An invalid combination is sent as is and left to the server
                    // to reject.
                    memberMinRating?.apply { parameters.append("memberMinRating", this.toString()) }
                    memberMaxRating?.apply { parameters.append("memberMaxRating", this.toString()) }
                    member?.apply { parameters.append("member", this.toString()) }
                    memberRelationship?.apply { parameters.append("memberRelationship", this.toString()) }
                    includeFriends?.apply { parameters.append("includeFriends", this.toString()) }
                    sort?.apply { parameters.append("sort", this.toString()) }
                    countItems?.apply { parameters.append("countItems", this.toString()) }
                    excludeMemberShowRelationships?.apply { parameters.append("excludeMemberShowRelationships", this.toString()) }
                }

                // authorize a copy of the request; on NotAuthenticated reauthenticate and authorize once more
                val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                val securityClient = configuration.securityClient
                var authorizationFailure: Throwable? = null
                if (securityClient != null) {
                    // Authorization runs on a copy so a failed attempt leaves the request being
                    // built untouched. If the first attempt fails with NotAuthenticated, the code
                    // reauthenticates once and authorizes once more. Any other failure is returned
                    // as is, with no retry.
                    authorizationFailure = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    if (authorizationFailure is APIException.NotAuthenticated) {
                        authorizationFailure = securityClient.reauthenticate(authorizedRequest.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                            ?: securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    }
                }
                // This return leaves the enclosing function, so no request is sent when
                // authorization fails. Without a security client the failure stays null and the
                // request goes out unauthorized.
                if (authorizationFailure != null) return Result.failure(authorizationFailure)
                // The authorized headers and credentials are copied back into the real request
                // only after authorization has succeeded.
                takeFrom(authorizedRequest)
            }.let<HttpResponse, Result<ShowsResponseStatus>> { response ->
                when (response.status) {
                
                    // The 400, 403 and 404 responses count as successful Results carrying their
                    // typed body. Callers must inspect the status variant, because a Result
                    // failure here means a transport, auth or unexpected-status error.
                    HttpStatusCode.fromValue(200) -> Result.success(ShowsResponseStatus._200(response.body()))
                    HttpStatusCode.fromValue(400) -> Result.success(ShowsResponseStatus._400(response.body()))
                    HttpStatusCode.fromValue(403) -> Result.success(ShowsResponseStatus._403(response.body()))
                    HttpStatusCode.fromValue(404) -> Result.success(ShowsResponseStatus._404(response.body()))
                
                    // A 401 here means the token was rejected after the request was sent.
                    // Reauthentication and one retry happen only when allowsReauth is true. The
                    // retry passes allowsReauth=false, so a second 401 becomes
                    // AuthenticationFailed instead of looping.
                    HttpStatusCode.Unauthorized -> when(allowsReauth) {
                        true -> {
                            // Without a security client nothing can be refreshed, so the 401 is
                            // reported as AuthenticationFailed and no retry is made.
                            val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(response))

                            // If reauthentication fails, its own error is returned rather than
                            // AuthenticationFailed, so callers see why the refresh did not work.
                            securityClient.reauthenticate(response.requestData(), SecurityScheme.OAUTH, listOf("client:firstparty")).onFailure { reauthFailure ->
                                return Result.failure(reauthFailure)
                            }
                            // This repeats the whole call with identical filters, so the retried
                            // request carries the same query parameters and goes through
                            // pre-request authorization again with the refreshed credentials.
                            shows(cursor=cursor, perPage=perPage, showId=showId, genre=genre, includeGenre=includeGenre, excludeGenre=excludeGenre, country=country, language=language, decade=decade, year=year, memberMinRating=memberMinRating, memberMaxRating=memberMaxRating, member=member, memberRelationship=memberRelationship, includeFriends=includeFriends, sort=sort, countItems=countItems, excludeMemberShowRelationships=excludeMemberShowRelationships, allowsReauth=false)
                        }
                        false -> Result.failure(APIException.AuthenticationFailed(response))
                    }
                    
                    else -> Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        } catch (t: Throwable) {
            // Exceptions from the network, body decoding and the recursive retry all become a
            // failed Result, so this function does not throw to its caller, except for errors
            // thrown from within the catch itself.
            Result.failure(t)
        }


    /**
     * Only a 200 case is modelled, so a successful Result here always holds a CountriesResponse.
     */
    sealed class GetCountryListResponseStatus {
        data class _200(
            val value: CountriesResponse,
        ): GetCountryListResponseStatus()
    }

    sealed class GetGenreListResponseStatus {
        data class _200(
            val value: GenresResponse,
        ): GetGenreListResponseStatus()
    }

    sealed class GetLanguageListResponseStatus {
        data class _200(
            val value: LanguagesResponse,
        ): GetLanguageListResponseStatus()
    }

    /**
     * A plain data holder for IShowsQueryParams. Each field defaults to null, so a caller sets
     * only the filters it needs and passes the whole object to shows.
     */
    data class ShowsQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val showId: Set<String>? = null,
        override val genre: String? = null,
        override val includeGenre: Set<String>? = null,
        override val excludeGenre: Set<String>? = null,
        override val country: String? = null,
        override val language: String? = null,
        override val decade: Int? = null,
        override val year: Int? = null,
        override val memberMinRating: Double? = null,
        override val memberMaxRating: Double? = null,
        override val member: String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val sort: ShowsSort? = null,
        override val countItems: Boolean? = null,
        override val excludeMemberShowRelationships: Boolean? = null,
    ): IShowsQueryParams

    /**
     * Only 200 carries a ShowsResponse. 400, 403 and 404 each carry an ErrorResponse, so a when
     * over this type must handle all four to be exhaustive.
     */
    sealed class ShowsResponseStatus {
        data class _200(
            val value: ShowsResponse,
        ): ShowsResponseStatus()

        data class _400(
            val value: ErrorResponse,
        ): ShowsResponseStatus()

        data class _403(
            val value: ErrorResponse,
        ): ShowsResponseStatus()

        data class _404(
            val value: ErrorResponse,
        ): ShowsResponseStatus()
    }

    /**
     * Lets callers pass their own implementation of the query fields. shows reads each property
     * exactly once and forwards it.
     */
    interface IShowsQueryParams {
        val cursor: String?

        val perPage: Int?

        val showId: Set<String>?

        val genre: String?

        val includeGenre: Set<String>?

        val excludeGenre: Set<String>?

        val country: String?

        val language: String?

        val decade: Int?

        val year: Int?

        val memberMinRating: Double?

        val memberMaxRating: Double?

        val member: String?

        val memberRelationship: FilmMemberRelationship?

        val includeFriends: IncludeFriends?

        val sort: ShowsSort?

        val countItems: Boolean?

        val excludeMemberShowRelationships: Boolean?
    }


    /**
     * Runs the load on Dispatchers.IO. Passing allowsReauth as false turns off re-authentication
     * for this one request.
     */
    open suspend fun getCountryList(allowsReauth: Boolean = true): Result<GetCountryListResponseStatus> = withContext(Dispatchers.IO) {
        loadCountryList(allowsReauth = allowsReauth)
    }

    open suspend fun getGenreList(allowsReauth: Boolean = true): Result<GetGenreListResponseStatus> = withContext(Dispatchers.IO) {
        getGenreListBody(allowsReauth = allowsReauth)
    }

    open suspend fun getLanguageList(allowsReauth: Boolean = true): Result<GetLanguageListResponseStatus> = withContext(Dispatchers.IO) {
        getLanguageListBody(allowsReauth = allowsReauth)
    }

    /**
     * This overload never passes allowsReauth, so requests made through it always use the default
     * of true. It does not switch dispatcher itself; the overload it calls does that.
     */
    open suspend fun shows(queryParams: IShowsQueryParams): Result<ShowsResponseStatus> = shows(
        cursor = queryParams.cursor,
        perPage = queryParams.perPage,
        showId = queryParams.showId,
        genre = queryParams.genre,
        includeGenre = queryParams.includeGenre,
        excludeGenre = queryParams.excludeGenre,
        country = queryParams.country,
        language = queryParams.language,
        decade = queryParams.decade,
        year = queryParams.year,
        memberMinRating = queryParams.memberMinRating,
        memberMaxRating = queryParams.memberMaxRating,
        member = queryParams.member,
        memberRelationship = queryParams.memberRelationship,
        includeFriends = queryParams.includeFriends,
        sort = queryParams.sort,
        countItems = queryParams.countItems,
        excludeMemberShowRelationships = queryParams.excludeMemberShowRelationships,
    )

    /**
     * Every filter defaults to null, so a call with no arguments is valid. Arguments are forwarded
     * by name, so reordering the parameters here does not change what reaches loadShows.
     */
    open suspend fun shows(
        cursor: String? = null,
        perPage: Int? = null,
        showId: Set<String>? = null,
        genre: String? = null,
        includeGenre: Set<String>? = null,
        excludeGenre: Set<String>? = null,
        country: String? = null,
        language: String? = null,
        decade: Int? = null,
        year: Int? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        sort: ShowsSort? = null,
        countItems: Boolean? = null,
        excludeMemberShowRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<ShowsResponseStatus> = withContext(Dispatchers.IO) {
        // The load runs inside withContext on Dispatchers.IO, so callers may call this from any
        // dispatcher, including the main one, and resume there once it returns.
        loadShows(
            allowsReauth = allowsReauth,
            cursor = cursor,
            perPage = perPage,
            showId = showId,
            genre = genre,
            includeGenre = includeGenre,
            excludeGenre = excludeGenre,
            country = country,
            language = language,
            decade = decade,
            year = year,
            memberMinRating = memberMinRating,
            memberMaxRating = memberMaxRating,
            member = member,
            memberRelationship = memberRelationship,
            includeFriends = includeFriends,
            sort = sort,
            countItems = countItems,
            excludeMemberShowRelationships = excludeMemberShowRelationships,
        )
    }

}


