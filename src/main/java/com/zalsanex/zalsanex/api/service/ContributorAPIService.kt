package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.AContributor
import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.FilmContributionsRequest
import com.zalsanex.api.services.om.FilmContributionsResponse
import com.zalsanex.api.services.om.FilmMemberRelationship
import com.zalsanex.api.services.om.FilmWhereClauseEnum
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.om.ContributionType

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoint declarations for contributor data. Each function maps to one HTTP request
 * against the base URL the Retrofit instance was built with. Wrapping the result in Response keeps
 * non-2xx replies as values, so callers must check the status and body themselves instead of
 * relying on an error signal for HTTP failures.
 */
interface ContributorAPIService {

    /**
     * Retrieves the full details for a single contributor.
     *
     * :param contributorId: The ID of the contributor.
     *
     * :return: A :class:`Contributor <com.zalsanex.api.om.AContributor>` object.
     */
    @GET("contributor/{id}")
    fun contributor(
        @Path("id") contributorId: String,
    ):
            Observable<Response<AContributor>>

    /**
     * Retrieves a :class:`FilmContributionsResponse <com.zalsanex.api.services.om.FilmContributionsResponse>`
     * object containing the contributions of the specified contributor.
     *
     * :param contributorId: The ID of the contributor.
     * :param cursor: The token to pass to request subsequent pages.
     * :param perPage: The number of items to include per page.
     * :param sort: The :class:`Sort Order <com.zalsanex.api.services.om.FilmContributionsRequest.Sort>`
     *              of the returned contributions.
     * :param type:The :class:`contribution type <com.zalsanex.om.ContributionType>`
     *             to filter returned values by.
     * :param includeGenre:The slug of a genre to include
     *                     on the underlying contributed films.
     * :param excludeGenre:The slug of a genre to exclude
     *                     on the underlying contributed films.
     * :param country: The ID of a country to filter the underlying contributed films by.
     * :param language:The ID of a language to filter the underlying contributed films by.
     * :param decade: The decade (ie 2010s) to filter the underlying contributed films by.
     * :param year: The year to filter the underlying contributed films by.
     * :param service:An ID of a service to filter production by.
     * :param where:The :class:`film-specific criteria <FilmWhereClauseEnum>`
     *              to filter the underlying contributed films by.  Repeated for multiple.
     * :param member:The user ID of a member scope returned results (ie "their yearly films", "their popular films").
     * :param memberRelationship:Union of member-relationship to filter returned results
     *                           (ie "their yearly films", "friends' yearly films").
     * :param includeFriends:The relationship of friends to include on the member scope.
     * :param tagCode:The tag to filter the returned films by.
     * :param tagger:The user ID of the tagger scope of the returned films (ie films* they* have tagged).
     * :param includeTaggerFriends:The relationship of friends to include on the tagger scope.
     *
     */
    @GET("contributor/{id}/contributions")
    fun contributions(
        @Path("id") contributorId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: FilmContributionsRequest.Sort?,
        @Query("type") type: ContributionType?,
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
    ):
            Observable<Response<FilmContributionsResponse>>
}
