/*
 * Wraps two endpoints, a filtered listing of film collections and the details of one collection,
 * as suspend functions over the Ktor client taken from a Configuration. Each endpoint has a wide
 * overload with one nullable argument per filter. That overload switches to Dispatchers.IO and
 * hands every argument by name to its request function (filmCollectionsRequest or
 * requestFilmCollectionDetails). A second overload takes a query-params object, unpacks it field
 * by field into the wide overload and fixes allowsReauth to true. Results come back as a Result
 * around a sealed status type with one subclass for each of the status codes 200, 400, 403 and
 * 404.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.api.model.FilmCollectionsResponse
import com.zalsanex.api.model.FilmCollectionsSort
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetFilmCollectionDetailsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Open, with open request methods, so a subclass can override any endpoint while keeping the
 * query-params overloads that route through it.
 */
open class FilmCollectionsApi(
    val configuration: Configuration,
) {
    /**
     * Read once when the instance is built, so this field keeps whatever configuration.client
     * returned at that moment.
     */
    internal val client: HttpClient = configuration.client

    /**
     * Lists film collections matching the given criteria.
     *
     * The request runs on the IO dispatcher.
     */
    open suspend fun filmCollections(
        cursor: kotlin.String? = null, 
        perPage: kotlin.Int? = null, 
        genre: kotlin.String? = null, 
        includeGenre: kotlin.collections.Set<kotlin.String>? = null, 
        excludeGenre: kotlin.collections.Set<kotlin.String>? = null, 
        decade: kotlin.Int? = null, 
        year: kotlin.Int? = null, 
        upcoming: kotlin.Boolean? = null, 
        minFilmCount: kotlin.Int? = null, 
        previewHowMany: kotlin.Int? = null, 
        countItems: kotlin.Boolean? = null, 
        sort: FilmCollectionsSort? = null,
        allowsReauth: kotlin.Boolean = true
    ): Result<FilmCollectionsResponseStatus> {
        // withContext suspends the caller, runs the block on the IO pool and returns the block's
        // value, so the Result from the request function comes back unchanged on the caller's
        // context.
        return withContext(Dispatchers.IO) {
            // Every argument is passed by name, so the order of parameters here need not match the
            // request function's signature; null filters and allowsReauth are forwarded as given.
            filmCollectionsRequest(
                    allowsReauth = allowsReauth,
                    cursor = cursor,
                    perPage = perPage,
                    genre = genre,
                    includeGenre = includeGenre,
                    excludeGenre = excludeGenre,
                    decade = decade,
                    year = year,
                    upcoming = upcoming,
                    minFilmCount = minFilmCount,
                    previewHowMany = previewHowMany,
                    countItems = countItems,
                    sort = sort)
        }
    }

    /**
     * Because every field of FilmCollectionsQueryParams defaults to null, just as every filter
     * here does, FilmCollectionsQueryParams() behaves like filmCollections() with no arguments.
     * This overload always sends allowsReauth = true, so a caller that needs false has to use the
     * wide overload.
     */
    open suspend fun filmCollections(queryParams: IFilmCollectionsQueryParams): Result<FilmCollectionsResponseStatus> {
        // Copies each field by name. A new filter must be added in four places to reach the
        // request: the wide overload, the interface, the data class and this call.
        return filmCollections(cursor = queryParams.cursor, perPage = queryParams.perPage, genre = queryParams.genre, includeGenre = queryParams.includeGenre, excludeGenre = queryParams.excludeGenre, decade = queryParams.decade, year = queryParams.year, upcoming = queryParams.upcoming, minFilmCount = queryParams.minFilmCount, previewHowMany = queryParams.previewHowMany, countItems = queryParams.countItems, sort = queryParams.sort, allowsReauth = true)
    }

    /**
     * Lets a caller pass its own type in place of the data class. Each property is read exactly
     * once, when the overload copies it into the call.
     */
    interface IFilmCollectionsQueryParams {
        val cursor: kotlin.String?
        val perPage: kotlin.Int?
        val genre: kotlin.String?
        val includeGenre: kotlin.collections.Set<kotlin.String>?
        val excludeGenre: kotlin.collections.Set<kotlin.String>?
        val decade: kotlin.Int?
        val year: kotlin.Int?
        val upcoming: kotlin.Boolean?
        val minFilmCount: kotlin.Int?
        val previewHowMany: kotlin.Int?
        val countItems: kotlin.Boolean?
        val sort: FilmCollectionsSort?
    }

    /**
     * As a data class it gets equals, hashCode and copy. For example,
     * FilmCollectionsQueryParams(perPage = 20).copy(year = 1999) yields a new value with perPage
     * 20 and year 1999, leaving every other filter null.
     */
    data class FilmCollectionsQueryParams(
        override val cursor: kotlin.String? = null,
        override val perPage: kotlin.Int? = null,
        override val genre: kotlin.String? = null,
        override val includeGenre: kotlin.collections.Set<kotlin.String>? = null,
        override val excludeGenre: kotlin.collections.Set<kotlin.String>? = null,
        override val decade: kotlin.Int? = null,
        override val year: kotlin.Int? = null,
        override val upcoming: kotlin.Boolean? = null,
        override val minFilmCount: kotlin.Int? = null,
        override val previewHowMany: kotlin.Int? = null,
        override val countItems: kotlin.Boolean? = null,
        override val sort: FilmCollectionsSort? = null,
    ) : IFilmCollectionsQueryParams

    /**
     * Gets the details of the film collection with the given [id].
     *
     * The request runs on the IO dispatcher.
     */
    open suspend fun getFilmCollectionDetails(
        id: kotlin.String, 
        filmId: kotlin.collections.Set<kotlin.String>? = null, 
        genre: kotlin.String? = null, 
        similarTo: kotlin.String? = null, 
        theme: kotlin.String? = null, 
        minigenre: kotlin.String? = null, 
        nanogenre: kotlin.String? = null, 
        includeGenre: kotlin.collections.Set<kotlin.String>? = null, 
        excludeGenre: kotlin.collections.Set<kotlin.String>? = null, 
        country: kotlin.String? = null, 
        language: kotlin.String? = null, 
        decade: kotlin.Int? = null, 
        year: kotlin.Int? = null, 
        service: kotlin.String? = null, 
        availabilityType: kotlin.collections.List<kotlin.String>? = null, 
        exclusive: kotlin.Boolean? = null, 
        unavailable: kotlin.Boolean? = null, 
        includeOwned: kotlin.Boolean? = null, 
        negate: kotlin.Boolean? = null, 
        where: kotlin.collections.Set<FilmWhereClause>? = null, 
        memberMinRating: kotlin.Double? = null, 
        memberMaxRating: kotlin.Double? = null, 
        member: kotlin.String? = null, 
        memberRelationship: FilmMemberRelationship? = null, 
        includeFriends: IncludeFriends? = null, 
        tag: kotlin.String? = null, 
        tagCode: kotlin.String? = null, 
        tagger: kotlin.String? = null, 
        includeTaggerFriends: IncludeFriends? = null, 
        includeTags: kotlin.collections.List<kotlin.String>? = null, 
        excludeTags: kotlin.collections.List<kotlin.String>? = null, 
        sort: GetFilmCollectionDetailsSort? = null,
        allowsReauth: kotlin.Boolean = true
    ): Result<GetFilmCollectionDetailsResponseStatus> {
        // Same dispatching as the listing call: the block runs on Dispatchers.IO, and its Result
        // is the return value.
        return withContext(Dispatchers.IO) {
            // id is passed positionally as the first argument and is the only required one; the
            // remaining filters and allowsReauth follow by name.
            requestFilmCollectionDetails(id,
                    allowsReauth = allowsReauth,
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
                    sort = sort)
        }
    }

    /**
     * Unpacks all fields of the params object, id included, into the wide overload and fixes
     * allowsReauth to true, so a params object with only id set matches calling
     * getFilmCollectionDetails(id).
     */
    open suspend fun getFilmCollectionDetails(queryParams: IGetFilmCollectionDetailsQueryParams): Result<GetFilmCollectionDetailsResponseStatus> {
        // Like the listing overload, this call has to list every field. A filter added to the
        // interface but left out here would never reach the request.
        return getFilmCollectionDetails(id = queryParams.id, filmId = queryParams.filmId, genre = queryParams.genre, similarTo = queryParams.similarTo, theme = queryParams.theme, minigenre = queryParams.minigenre, nanogenre = queryParams.nanogenre, includeGenre = queryParams.includeGenre, excludeGenre = queryParams.excludeGenre, country = queryParams.country, language = queryParams.language, decade = queryParams.decade, year = queryParams.year, service = queryParams.service, availabilityType = queryParams.availabilityType, exclusive = queryParams.exclusive, unavailable = queryParams.unavailable, includeOwned = queryParams.includeOwned, negate = queryParams.negate, where = queryParams.where, memberMinRating = queryParams.memberMinRating, memberMaxRating = queryParams.memberMaxRating, member = queryParams.member, memberRelationship = queryParams.memberRelationship, includeFriends = queryParams.includeFriends, tag = queryParams.tag, tagCode = queryParams.tagCode, tagger = queryParams.tagger, includeTaggerFriends = queryParams.includeTaggerFriends, includeTags = queryParams.includeTags, excludeTags = queryParams.excludeTags, sort = queryParams.sort, allowsReauth = true)
    }

    /**
     * Declares the same fields as the wide details overload, with no allowsReauth, so the params
     * object carries only filters.
     */
    interface IGetFilmCollectionDetailsQueryParams {
        /**
         * The only non-nullable member, matching the one parameter of the wide overload that has
         * no default.
         */
        val id: kotlin.String
        val filmId: kotlin.collections.Set<kotlin.String>?
        val genre: kotlin.String?
        val similarTo: kotlin.String?
        val theme: kotlin.String?
        val minigenre: kotlin.String?
        val nanogenre: kotlin.String?
        val includeGenre: kotlin.collections.Set<kotlin.String>?
        val excludeGenre: kotlin.collections.Set<kotlin.String>?
        val country: kotlin.String?
        val language: kotlin.String?
        val decade: kotlin.Int?
        val year: kotlin.Int?
        val service: kotlin.String?
        val availabilityType: kotlin.collections.List<kotlin.String>?
        val exclusive: kotlin.Boolean?
        val unavailable: kotlin.Boolean?
        val includeOwned: kotlin.Boolean?
        val negate: kotlin.Boolean?
        val where: kotlin.collections.Set<FilmWhereClause>?
        val memberMinRating: kotlin.Double?
        val memberMaxRating: kotlin.Double?
        val member: kotlin.String?
        val memberRelationship: FilmMemberRelationship?
        val includeFriends: IncludeFriends?
        val tag: kotlin.String?
        val tagCode: kotlin.String?
        val tagger: kotlin.String?
        val includeTaggerFriends: IncludeFriends?
        val includeTags: kotlin.collections.List<kotlin.String>?
        val excludeTags: kotlin.collections.List<kotlin.String>?
        val sort: GetFilmCollectionDetailsSort?
    }

    /**
     * id is the only constructor parameter without a default, so each instance names a collection.
     * Every other filter starts as null, the same default the wide overload uses.
     */
    data class GetFilmCollectionDetailsQueryParams(
        override val id: kotlin.String,
        override val filmId: kotlin.collections.Set<kotlin.String>? = null,
        override val genre: kotlin.String? = null,
        override val similarTo: kotlin.String? = null,
        override val theme: kotlin.String? = null,
        override val minigenre: kotlin.String? = null,
        override val nanogenre: kotlin.String? = null,
        override val includeGenre: kotlin.collections.Set<kotlin.String>? = null,
        override val excludeGenre: kotlin.collections.Set<kotlin.String>? = null,
        override val country: kotlin.String? = null,
        override val language: kotlin.String? = null,
        override val decade: kotlin.Int? = null,
        override val year: kotlin.Int? = null,
        override val service: kotlin.String? = null,
        override val availabilityType: kotlin.collections.List<kotlin.String>? = null,
        override val exclusive: kotlin.Boolean? = null,
        override val unavailable: kotlin.Boolean? = null,
        override val includeOwned: kotlin.Boolean? = null,
        override val negate: kotlin.Boolean? = null,
        override val where: kotlin.collections.Set<FilmWhereClause>? = null,
        override val memberMinRating: kotlin.Double? = null,
        override val memberMaxRating: kotlin.Double? = null,
        override val member: kotlin.String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val tag: kotlin.String? = null,
        override val tagCode: kotlin.String? = null,
        override val tagger: kotlin.String? = null,
        override val includeTaggerFriends: IncludeFriends? = null,
        override val includeTags: kotlin.collections.List<kotlin.String>? = null,
        override val excludeTags: kotlin.collections.List<kotlin.String>? = null,
        override val sort: GetFilmCollectionDetailsSort? = null,
    ) : IGetFilmCollectionDetailsQueryParams

    /**
     * Sealed, so a when over a successful Result can cover all four subclasses without an else
     * branch. Subclass names follow HTTP status codes: _200 wraps the listing body, while _400,
     * _403 and _404 each wrap an ErrorResponse. No subclass exists for any other status code.
     */
    sealed class FilmCollectionsResponseStatus {
        data class _200(val value: FilmCollectionsResponse) : FilmCollectionsResponseStatus()
        data class _400(val value: ErrorResponse) : FilmCollectionsResponseStatus()
        data class _403(val value: ErrorResponse) : FilmCollectionsResponseStatus()
        data class _404(val value: ErrorResponse) : FilmCollectionsResponseStatus()
    }

    /**
     * Parallels the listing status type, but _200 wraps a single FilmCollection rather than a
     * listing response. The error cases again carry ErrorResponse.
     */
    sealed class GetFilmCollectionDetailsResponseStatus {
        data class _200(val value: FilmCollection) : GetFilmCollectionDetailsResponseStatus()
        data class _400(val value: ErrorResponse) : GetFilmCollectionDetailsResponseStatus()
        data class _403(val value: ErrorResponse) : GetFilmCollectionDetailsResponseStatus()
        data class _404(val value: ErrorResponse) : GetFilmCollectionDetailsResponseStatus()
    }
}
