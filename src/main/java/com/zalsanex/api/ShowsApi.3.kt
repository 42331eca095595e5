package com.zalsanex.api

import com.zalsanex.api.model.CountriesResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GenresResponse
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LanguagesResponse
import com.zalsanex.api.model.ShowsResponse
import com.zalsanex.api.model.ShowsSort
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ShowsApi(configuration: Configuration) {
    private val client: HttpClient

    val configuration: Configuration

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
     * The client is read from configuration once, at construction. Later reads of the client field
     * return that same instance.
     */
    init {
        this.configuration = configuration
        client = configuration.client
    }

    /**
     * Runs the load on Dispatchers.IO. Passing allowsReauth as false turns off re-authentication
     * for this one request.
     */
    open suspend fun getCountryList(allowsReauth: Boolean = true): Result<GetCountryListResponseStatus> = withContext(Dispatchers.IO) {
        loadCountryList(allowsReauth = allowsReauth)
    }

    open suspend fun getGenreList(allowsReauth: Boolean = true): Result<GetGenreListResponseStatus> = withContext(Dispatchers.IO) {
        loadGenreList(allowsReauth = allowsReauth)
    }

    open suspend fun getLanguageList(allowsReauth: Boolean = true): Result<GetLanguageListResponseStatus> = withContext(Dispatchers.IO) {
        loadLanguageList(allowsReauth = allowsReauth)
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
