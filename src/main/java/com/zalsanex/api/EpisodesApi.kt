package com.zalsanex.api

import com.zalsanex.api.model.EpisodesResponse
import com.zalsanex.api.model.EpisodesSort
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Silences the IDE warning about blocking calls inside suspend functions; the work in episodes is
 * already moved onto Dispatchers.IO.
 */
@Suppress("BlockingMethodInNonBlockingContext")
open class EpisodesApi(
    val configuration: Configuration
) {
    /**
     * Taken once from the configuration when the object is built, so swapping the configuration's
     * client later does not affect an existing EpisodesApi.
     */
    internal val client: HttpClient = configuration.client

    /**
     * List episodes
     *
     * @param queryParams Parameters to be placed in the query
     * @return the response status wrapped in a Result
     */
    open suspend fun episodes(queryParams: EpisodesApi.IEpisodesQueryParams): Result<EpisodesApi.EpisodesResponseStatus> =
    episodes(cursor = queryParams.cursor, perPage = queryParams.perPage, seasonId = queryParams.seasonId, episodeId = queryParams.episodeId, decade = queryParams.decade, year = queryParams.year, memberMinRating = queryParams.memberMinRating, memberMaxRating = queryParams.memberMaxRating, member = queryParams.member, memberRelationship = queryParams.memberRelationship, includeFriends = queryParams.includeFriends, sort = queryParams.sort, countItems = queryParams.countItems, excludeMemberEpisodeRelationships = queryParams.excludeMemberEpisodeRelationships, allowsReauth = true)
    /**
     * List episodes
     *
     * @param cursor Cursor for getting the next page of results. (optional)
     * @param perPage Maximum number of results per page. (optional)
     * @param seasonId ID of the season to return episodes from. (optional)
     * @param episodeId IDs of specific episodes to return. (optional)
     * @param decade Decade to return episodes from. (optional)
     * @param year Year to return episodes from. (optional)
     * @param memberMinRating Minimum member rating. (optional)
     * @param memberMaxRating Maximum member rating. (optional)
     * @param member Member whose information to include. (optional)
     * @param memberRelationship Relationship to the specified member. (optional)
     * @param includeFriends Include friend information. (optional)
     * @param sort Sort order for returned episodes. (optional)
     * @param countItems Count the number of matching episodes. (optional)
     * @param excludeMemberEpisodeRelationships Exclude member relationships to episodes. (optional)
     * @param allowsReauth Whether the request may re-authenticate. (defaults to true)
     * @return the response status wrapped in a Result
     */
    open suspend fun episodes(
        cursor: String? = null,
        perPage: Int? = null,
        seasonId: String? = null,
        episodeId: Set<String>? = null,
        decade: Int? = null,
        year: Int? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        sort: EpisodesSort? = null,
        countItems: Boolean? = null,
        excludeMemberEpisodeRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<EpisodesApi.EpisodesResponseStatus> = withContext(Dispatchers.IO) {
        // Hops to Dispatchers.IO so the request never runs on the caller's dispatcher;
        // allowsReauth is passed through unchanged, so a caller that sets it to false keeps that
        // choice here.
        this@EpisodesApi.episodesRequest(allowsReauth = allowsReauth, cursor = cursor, perPage = perPage, seasonId = seasonId, episodeId = episodeId, decade = decade, year = year, memberMinRating = memberMinRating, memberMaxRating = memberMaxRating, member = member, memberRelationship = memberRelationship, includeFriends = includeFriends, sort = sort, countItems = countItems, excludeMemberEpisodeRelationships = excludeMemberEpisodeRelationships)
    }

    /**
     * Lets callers hand over any object with these properties instead of a long argument list;
     * every field is nullable and a null is passed on as is, the same as leaving that argument
     * out.
     */
    interface IEpisodesQueryParams {
        val cursor: String?
        val perPage: Int?
        val seasonId: String?
        val episodeId: Set<String>?
        val decade: Int?
        val year: Int?
        val memberMinRating: Double?
        val memberMaxRating: Double?
        val member: String?
        val memberRelationship: FilmMemberRelationship?
        val includeFriends: IncludeFriends?
        val sort: EpisodesSort?
        val countItems: Boolean?
        val excludeMemberEpisodeRelationships: Boolean?
    }

    /**
     * Default implementation of the query parameters, where every field starts as null. copy makes
     * it easy to change one field, for example the cursor for the next page, and keep the rest.
     */
    data class EpisodesQueryParams(
        override val cursor: String? = null,
        override val perPage: Int? = null,
        override val seasonId: String? = null,
        override val episodeId: Set<String>? = null,
        override val decade: Int? = null,
        override val year: Int? = null,
        override val memberMinRating: Double? = null,
        override val memberMaxRating: Double? = null,
        override val member: String? = null,
        override val memberRelationship: FilmMemberRelationship? = null,
        override val includeFriends: IncludeFriends? = null,
        override val sort: EpisodesSort? = null,
        override val countItems: Boolean? = null,
        override val excludeMemberEpisodeRelationships: Boolean? = null,
    ) : IEpisodesQueryParams

    /**
     * One subclass per HTTP status this call can answer with: only 200 carries an
     * EpisodesResponse, and 400, 403 and 404 each carry an ErrorResponse. Because the class is
     * sealed, a when over it is exhaustive, so adding a status breaks every caller's when until it
     * handles the new case.
     */
    sealed class EpisodesResponseStatus {
        data class _200(val value: EpisodesResponse) : EpisodesResponseStatus()
        data class _400(val value: ErrorResponse) : EpisodesResponseStatus()
        data class _403(val value: ErrorResponse) : EpisodesResponseStatus()
        data class _404(val value: ErrorResponse) : EpisodesResponseStatus()
    }
}
