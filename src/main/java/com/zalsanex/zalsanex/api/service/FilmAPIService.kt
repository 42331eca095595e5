package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.om.AFilmCollection
import com.zalsanex.api.om.AFilmRelationship
import com.zalsanex.api.om.AFilmStatistics
import com.zalsanex.api.services.om.CountriesResponse
import com.zalsanex.api.model.FilmAvailabilityResponse
import com.zalsanex.api.services.om.FilmMemberRelationship
import com.zalsanex.api.services.om.FilmRelationshipUpdateResponse
import com.zalsanex.api.services.om.FilmServicesResponse
import com.zalsanex.api.services.om.FilmWhereClauseEnum
import com.zalsanex.api.services.om.FilmsRequest
import com.zalsanex.api.services.om.FilmsResponse
import com.zalsanex.api.services.om.FriendFilmRelationshipsResponse
import com.zalsanex.api.services.om.GenresResponse
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.api.services.om.LanguagesResponse
import com.zalsanex.api.services.om.MemberFilmRelationshipsRequest
import com.zalsanex.api.services.om.MemberFilmRelationshipsResponse
import com.zalsanex.api.services.om.MemberMemberRelationship
import com.zalsanex.api.model.ReportFilmRequest
import com.zalsanex.zalsanex.model.LBXDFilm
import com.zalsanex.zalsanex.om.AndroidFilmRelationshipUpdateRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints for films. Several paths are declared twice: once returning
 * Observable<Response<T>>, which defers the request until subscription and exposes the status, and
 * once as a suspend function returning the bare body. The two forms of a path must keep the same
 * path and query names, or the two callers will get different data.
 */
interface FilmAPIService {

    /**
     * Retrieves the full details for a single film.
     *
     * :param filmId: The ID of the film.
     * :param memberId: user id of a member to include relationship details on the returned object.
     */
    @GET("film/{id}")
    fun film(
        @Path("id") filmId: String,
        @Query("member") memberId: String? = null,
    ):
            Observable<Response<LBXDFilm>>

    /**
     * A suspend variant returning the body directly. Retrofit throws on a non-2xx reply here
     * rather than returning a Response, so callers need a try/catch. Unlike film, memberId has no
     * default, so every call must pass it, even as null; a null query value is left out of the
     * URL.
     */
    @GET("film/{id}")
    suspend fun filmFlow(
        @Path("id") filmId: String,
        @Query("member") memberId: String?,
    ):
            LBXDFilm

    /**
     * Retrieves a
     * :class:`FilmAvailabilityResponse <com.zalsanex.api.services.om.FilmAvailabilityResponse>`
     * detailing the different places to watch a film.
     *
     * :param filmId: The ID of the film.
     */
    @GET("film/{id}/availability")
    fun filmAvailability(
        @Path("id") filmId: String,
    ):
            Observable<Response<FilmAvailabilityResponse>>

    /**
     * Retrieves a
     * :class:`CountriesResponse <com.zalsanex.api.services.om.CountriesResponse>`
     * object containing countries.
     */
    @GET("films/countries")
    fun countries():
            Observable<Response<CountriesResponse>>

    /**
     * Retrieves the relationship between the current member and the film.
     *
     * :param filmId: The ID of the film.
     */
    @GET("film/{id}/me")
    fun filmMe(
        @Path("id") filmId: String,
    ):
            Observable<Response<AFilmRelationship>>

    /**
     * Suspend twin of filmMe. An HTTP error surfaces as a thrown exception rather than an
     * inspectable Response, so the coroutine caller has to handle failure explicitly.
     */
    @GET("film/{id}/me")
    suspend fun filmMeFlow(
        @Path("id") filmId: String,
    ):
            AFilmRelationship

    /**
     * Update film relationship for current member (must be authenticated)
     *
     * :param filmId: The ID of the film.
     */
    @PATCH("film/{id}/me")
    fun filmUpdateMe(
        @Path("id") filmId: String,
        @Body
        body: AndroidFilmRelationshipUpdateRequest,
    ):
            Observable<Response<FilmRelationshipUpdateResponse>>

    /**
     * Retrieves a :class:`FilmsResponse <com.zalsanex.api.services.om.FilmsResponse>` object containing films.
     *
     * :param sort:        The :class:`Sort <com.zalsanex.api.services.om.FilmsRequest.Sort>`
     *                     of the result set.
     * :param cursor:      The token to pass to request subsequent pages.
     * :param perPage:     The maximum number of items to include per page.
     * :param includeGenre:The slug of a genre to limit films to.
     * :param excludeGenre:The slug of a genre to exclude films from.
     * :param country:     Limit to films from a country (identified by ISO 3166-1).
     * :param language:    Limit to films that have dialog in language
     *                     (identified by ISO 639-1).
     * :param decade:      Limit to films with a release year in decade, specified by the
     *                     decade's first year, eg: "2010s" is represented by 2010.
     * :param year:        Limit to films with a release year of year.
     * :param service:     Limit to films available for streaming, rent or purchase on the
     *                     online service identified by the ID.
     * :param where:       Film-specific criteria.
     * :param member:      The member for the member-relationship parameter.
     * :param memberRelationship:  Limit to films with a relationship to the specified member.
     * :param includeFriends:      The relationship of friends to include in the member scope.
     * :param tagCode:     Limit to films tagged with the tag.
     * :param tagger:      The user ID of the tagger scope of the result set.
     * :param includeTaggerFriends:    The relationship of friends to include in the
     *                                 tagger scope of the result set.

     * :return: A :class:`FilmsResponse <com.zalsanex.api.services.om.FilmsResponse>` object
     */
    @GET("films")
    fun films(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: FilmsRequest.Sort?,
        @Query("includeGenre") includeGenre: Set<String>?,
        @Query("excludeGenre") excludeGenre: Set<String>?,
        @Query("country") country: String?,
        @Query("language") language: String?,
        @Query("decade") decade: Int?,
        @Query("year") year: Int?,
        @Query("service") service: String?,
        @Query("where") where: Set<FilmWhereClauseEnum>?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: FilmMemberRelationship?,
        @Query("includeFriends") includeFriends: IncludeFriends?,
        @Query("tagCode") tagCode: String?,
        @Query("tagger") tagger: String?,
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?,
        @Query("theme") theme: String?,
        @Query("minigenre") minigenre: String?,
        @Query("nanogenre") nanogenre: String?,
        @Query("similarTo") similarTo: String?, // similar to film id
    ):
            Observable<Response<FilmsResponse>>

    /**
     * Retrieves a
     * :class:`FriendFilmRelationshipsResponse <com.zalsanex.api.services.om.FriendFilmRelationshipsResponse>`
     * containing friends of the current member who have a relationship to the film.
     *
     * :param filmId: The ID of the film.
     */
    @GET("film/{id}/friends")
    fun friendsActivity(
        @Path("id") filmId: String,
    ):
            Observable<Response<FriendFilmRelationshipsResponse>>

    /**
     * Suspend twin of friendsActivity on the same path. It returns the body only, so paging or
     * status details from headers are not available to callers of this form.
     */
    @GET("film/{id}/friends")
    suspend fun friendsActivityFlow(
        @Path("id") filmId: String,
    ):
            FriendFilmRelationshipsResponse

    /**
     * Retrieves a
     * :class:`GenresResponse <com.zalsanex.api.services.om.GenresResponse>`
     * object containing genres.
     */
    @GET("films/genres")
    fun genres():
            Observable<Response<GenresResponse>>

    /**
     * Retrieves a
     * :class:`LanguagesResponse <com.zalsanex.api.services.om.LanguagesResponse>`
     * containing languages.
     */
    @GET("films/languages")
    fun languages():
            Observable<Response<LanguagesResponse>>

    /**
     * Retrieves a
     * :class:`MemberFilmRelationshipsResponse <com.zalsanex.api.services.om.MemberFilmRelationshipsResponse>`
     * containing members with a relationship to the film.
     *
     * :param filmId: The ID of the film.
     * :param cursor:    The token to pass to request subsequent pages.
     * :param perPage:   The number of items to include per page.
     * :param sort:      The :class:`Sort Order <com.zalsanex.api.services.om.MemberFilmRelationshipsRequest.Sort>`
     *                   of the returned relationships.
     * :param member:    The user ID of a scope of the returned relationships
     *                   ie "their members", "members popular to their friends").
     * :param memberRelationship:The relationship the returned results must have
     *                           with the scoped member (ie "followed by them").
     * :param filmRelationship:The film relationship to filter the returned members by.
     *
     */
    @GET("film/{id}/members")
    fun members(
        @Path("id") filmId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: MemberFilmRelationshipsRequest.Sort?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: MemberMemberRelationship?,
        @Query("filmRelationship") filmRelationship: FilmMemberRelationship?,
    ):
            Observable<Response<MemberFilmRelationshipsResponse>>

    /**
     * Suspend twin of members. Its parameters must stay in step with members, since both build the
     * same query string; each null argument is dropped from the URL, so passing all nulls requests
     * the first page with server defaults.
     */
    @GET("film/{id}/members")
    suspend fun membersFlow(
        @Path("id") filmId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: MemberFilmRelationshipsRequest.Sort?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: MemberMemberRelationship?,
        @Query("filmRelationship") filmRelationship: FilmMemberRelationship?,
    ):
            MemberFilmRelationshipsResponse

    /**
     * Report a film and specify a reason for the report.
     *
     * :param filmId:  The ID of the film being reported.
     * :param body: A :class:`ReportFilmRequest <com.zalsanex.api.services.om.ReportFilmRequest>` object.
     */
    @POST("film/{id}/report")
    fun reportFilm(
        @Path("id") filmId: String,
        @Body
        body: ReportFilmRequest,
    ): Call<Void>

    /**
     * Retrieves a
     * :class:`FilmServicesResponse <com.zalsanex.api.services.om.FilmServicesResponse>`
     * object containing services.
     */
    @GET("films/film-services")
    fun services():
            Call<FilmServicesResponse>

    /**
     * film statistics
     *
     * :param filmId: The ID of the film.
     */
    @GET("film/{id}/statistics")
    fun statistics(
        @Path("id") filmId: String,
        @Query("member") memberId: String? = null,
    ):
            Observable<Response<AFilmStatistics>>

    /**
     * Suspend twin of statistics with the same optional member query. When memberId is null the
     * parameter is left out, so the response carries no member-specific detail for that call.
     */
    @GET("film/{id}/statistics")
    suspend fun statisticsFlow(
        @Path("id") filmId: String,
        @Query("member") memberId: String? = null,
    ):
            AFilmStatistics

    /**
     * Retrieves the full details for a single film
     * collection.
     *
     * :param collectionId: The id of the film collection
     */
    @GET("film-collection/{id}")
    fun filmCollection(
        @Path("id") collectionId: String,
    ):
            Observable<Response<AFilmCollection>>

    /**
     * Suspend twin of filmCollection. It returns the collection body directly and throws on a
     * non-2xx status instead of returning a Response.
     */
    @GET("film-collection/{id}")
    suspend fun filmCollectionFlow(
        @Path("id") collectionId: String,
    ):
            AFilmCollection
}
