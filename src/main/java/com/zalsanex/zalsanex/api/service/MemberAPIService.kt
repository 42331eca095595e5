/*
 * Declares Retrofit endpoints for other members: profiles, the caller's relationship to a member,
 * member lists, watchlists, statistics, activity, reporting, tag autocomplete, registration and
 * pronoun lists. Several paths are declared twice, once as an RxJava Observable and once as a
 * suspend function that yields the parsed body, so callers pick the style that fits their code.
 * The member id fills the {id} path segment, and optional filters are nullable query parameters.
 */
package com.zalsanex.zalsanex.api.service

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.om.AMember
import com.zalsanex.api.om.AMemberRelationship
import com.zalsanex.api.om.AMemberStatistics
import com.zalsanex.api.services.om.ActivityDomain
import com.zalsanex.api.services.om.ActivityFilter
import com.zalsanex.api.services.om.ActivityResponse
import com.zalsanex.api.services.om.FilmMemberRelationship
import com.zalsanex.api.services.om.FilmWhereClauseEnum
import com.zalsanex.api.services.om.FilmsResponse
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.api.services.om.MemberMemberRelationship
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.services.om.MemberRelationshipUpdateResponse
import com.zalsanex.api.services.om.MemberTagsResponse
import com.zalsanex.api.services.om.MembersRequest
import com.zalsanex.api.services.om.MembersResponse
import com.zalsanex.api.services.om.PronounsResponse
import com.zalsanex.api.model.RegisterRequest
import com.zalsanex.api.model.ReportMemberRequest
import com.zalsanex.api.services.om.WatchlistRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MemberAPIService {
    @GET("member/{id}")
    fun member(@Path("id") memberId: String): Observable<Response<AMember>>

    @GET("member/{id}")
    suspend fun memberFlow(@Path("id") memberId: String): AMember

    /**
     * The same member/{id}/me path serves reading the relationship with GET and changing it with
     * PATCH; the overloads differ only by the body argument.
     */
    @GET("member/{id}/me")
    fun memberMe(@Path("id") memberId: String): Observable<Response<AMemberRelationship>>

    /**
     * Unlike the GET overload, this Observable emits the parsed body directly, so an HTTP error
     * reaches the subscriber as a stream error rather than as a Response to inspect.
     */
    @PATCH("member/{id}/me")
    fun memberMe(
        @Path("id") memberId: String,
        @Body body: MemberRelationshipUpdateRequest
    ): Observable<MemberRelationshipUpdateResponse>

    @PATCH("member/{id}/me")
    suspend fun memberMeFlow(
        @Path("id") memberId: String,
        @Body body: MemberRelationshipUpdateRequest
    ): MemberRelationshipUpdateResponse

    @GET("member/{id}/me")
    suspend fun memberMeFlow(@Path("id") memberId: String): AMemberRelationship

    /**
     * Every filter is nullable, and Retrofit leaves a null query parameter out of the URL, so only
     * the filters a caller actually sets reach the server.
     */
    @GET("members")
    fun members(
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: MembersRequest.Sort?,
        @Query("member") member: String?,
        @Query("memberRelationship") memberRelationship: MemberMemberRelationship?,
        @Query("film") film: String?,
        @Query("filmRelationship") filmRelationship: FilmMemberRelationship?,
        @Query("list") list: String?,
        @Query("review") review: String?
    ): Observable<Response<MembersResponse>>

    /**
     * Set-typed parameters such as includeGenre are sent by repeating the key once per element, so
     * two genres give includeGenre=a&includeGenre=b, and an empty set adds nothing.
     */
    @GET("member/{id}/watchlist")
    fun watchlist(
        @Path("id") memberId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("sort") sort: WatchlistRequest.Sort?,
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
        @Query("includeTaggerFriends") includeTaggerFriends: IncludeFriends?
    ): Observable<Response<FilmsResponse>>

    @GET("member/{id}/statistics")
    fun memberStatistics(@Path("id") memberId: String): Observable<Response<AMemberStatistics>>

    @GET("member/{id}/statistics")
    suspend fun memberStatisticsFlow(@Path("id") memberId: String): AMemberStatistics

    /**
     * The activity feed has only a suspend form; include and where narrow it by activity kind and
     * domain, each set sent as repeated keys.
     */
    @GET("member/{id}/activity")
    suspend fun activity(
        @Path("id") memberId: String,
        @Query("cursor") cursor: ACursor?,
        @Query("perPage") perPage: Int?,
        @Query("include") include: Set<ActivityFilter>?,
        @Query("where") where: Set<ActivityDomain>?
    ): ActivityResponse

    /**
     * Call<Void> sends nothing until enqueue or execute runs, and discards any response body.
     */
    @POST("member/{id}/report")
    fun reportMember(
        @Path("id") memberId: String,
        @Body body: ReportMemberRequest
    ): Call<Void>

    /**
     * Both tag lookups send the typed prefix as the input query parameter; a null prefix drops it
     * from the URL.
     */
    @GET("member/{id}/list-tags-2")
    fun listTags(
        @Path("id") memberId: String,
        @Query("input") prefix: String?
    ): Observable<Response<MemberTagsResponse>>

    @GET("member/{id}/log-entry-tags")
    fun logEntryTags(
        @Path("id") memberId: String,
        @Query("input") prefix: String?
    ): Observable<Response<MemberTagsResponse>>

    @POST("members/register")
    fun register(@Body request: RegisterRequest): Observable<Response<AMember>>

    @GET("members/pronouns")
    fun pronouns(): Observable<Response<PronounsResponse>>

    @GET("members/pronouns")
    suspend fun pronounsFlow(): PronounsResponse
}
