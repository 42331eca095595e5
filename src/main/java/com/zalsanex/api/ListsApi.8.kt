package com.zalsanex.api

import com.zalsanex.api.model.CommentCreationRequest
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListAdditionRequest
import com.zalsanex.api.model.ListCreationRequest
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListRelationshipUpdateRequest
import com.zalsanex.api.model.ListUpdateRequest
import com.zalsanex.api.model.ListWhereClause
import com.zalsanex.api.model.ListsFilter
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.ReportListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Thin coroutine facade over ApiClient. Every call returns a Result and never throws for request
 * failures, so callers must inspect success or failure. The constructor is internal, so instances
 * come only from within this module, which owns the shared client.
 */
public class ListsApi internal constructor(private val client: ApiClient) {
  // The request implementations below run on the IO dispatcher.
  private suspend fun listsInternal(cursor: kotlin.String?, perPage: kotlin.Int?, sort: ListsSort?, film: kotlin.String?, clonedFrom: kotlin.String?, tag: kotlin.String?, tagCode: kotlin.String?, tagger: kotlin.String?, includeTaggerFriends: IncludeFriends?, includeTags: kotlin.collections.List<kotlin.String>?, excludeTags: kotlin.collections.List<kotlin.String>?, member: kotlin.String?, memberRelationship: ListMemberRelationship?, includeFriends: IncludeFriends?, where: kotlin.collections.Set<ListWhereClause>?, filter: kotlin.collections.Set<ListsFilter>?, listIds: kotlin.collections.Set<kotlin.String>?, excludeMemberListRelationships: kotlin.Boolean?, allowsReauth: Boolean): Result<ListsResponseStatus> = withContext(Dispatchers.IO) {
    // Arguments are forwarded positionally, so this order must match ApiClient.lists exactly.
    // Several adjacent parameters share a type (String?, IncludeFriends?), so a swap would still
    // compile and quietly send values under the wrong query names. A null argument is handed to
    // the client as is, and the public docs treat it as an omitted filter.
    client.lists(cursor, perPage, sort, film, clonedFrom, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, member, memberRelationship, includeFriends, where, filter, listIds, excludeMemberListRelationships, allowsReauth)
  }

  /**
   * withContext moves the blocking client call onto the IO pool and suspends the caller until it
   * finishes. This keeps network work off the main thread, and cancelling the calling coroutine
   * cancels this wait.
   */
  private suspend fun myRelationshipToListInternal(id: kotlin.String, allowsReauth: Boolean): Result<MyRelationshipToListResponseStatus> = withContext(Dispatchers.IO) {
    client.myRelationshipToList(id, allowsReauth)
  }

  /**
   * The request body is nullable here although public wrappers such as addToLists take non-null
   * bodies. Any null check therefore belongs to the client or the public method, not this
   * forwarding layer.
   */
  private suspend fun reportListInternal(id: kotlin.String, requestBody: ReportListRequest?, allowsReauth: Boolean): Result<ReportListResponseStatus> = withContext(Dispatchers.IO) {
    client.reportList(id, requestBody, allowsReauth)
  }

  /**
   * allowsReauth is always passed through unchanged. It permits at most one retry after a token
   * refresh, so an outer caller that sets it to false prevents a retry loop when the refresh call
   * itself fails authentication.
   */
  private suspend fun reportReasonsInternal(allowsReauth: Boolean): Result<ReportReasonsResponseStatus> = withContext(Dispatchers.IO) {
    client.reportReasons(allowsReauth)
  }

  /**
   * This takes no list id, unlike its neighbours, so it is independent of any particular list. It
   * still goes through the same IO dispatch and reauth path as the others.
   */
  private suspend fun topicsInternal(allowsReauth: Boolean): Result<TopicsResponseStatus> = withContext(Dispatchers.IO) {
    client.topics(allowsReauth)
  }

  /**
   * The id selects the target list and the body carries the changes. Both are forwarded as given,
   * so the client decides how an empty or null body is sent.
   */
  private suspend fun updateListInternal(id: kotlin.String, requestBody: ListUpdateRequest?, allowsReauth: Boolean): Result<UpdateListResponseStatus> = withContext(Dispatchers.IO) {
    client.updateList(id, requestBody, allowsReauth)
  }

  /**
   * This updates the signed-in member's relationship to the list, not the list itself. Keep it
   * separate from updateList, because the two use different request models.
   */
  private suspend fun updateMyRelationshipInternal(id: kotlin.String, requestBody: ListRelationshipUpdateRequest?, allowsReauth: Boolean): Result<UpdateMyRelationshipResponseStatus> = withContext(Dispatchers.IO) {
    client.updateMyRelationship(id, requestBody, allowsReauth)
  }

  /**
   * Add a film to lists
   * @param requestBody Request model
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return AddToListsResponseStatus
   */
  public suspend fun addToLists(requestBody: ListAdditionRequest, allowsReauth: Boolean = true): Result<AddToListsResponseStatus> = addToListsInternal(requestBody, allowsReauth)

  /**
   * Create a new list
   * @param requestBody Request model
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return CreateListResponseStatus
   */
  public suspend fun createList(requestBody: ListCreationRequest, allowsReauth: Boolean = true): Result<CreateListResponseStatus> = createListInternal(requestBody, allowsReauth)

  /**
   * Create a new list comment
   * @param requestBody Request model
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return CreateListCommentResponseStatus
   */
  public suspend fun createListComment(id: kotlin.String, requestBody: CommentCreationRequest, allowsReauth: Boolean = true): Result<CreateListCommentResponseStatus> = createListCommentInternal(id, requestBody, allowsReauth)

  /**
   * Delete a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return DeleteListResponseStatus
   */
  public suspend fun deleteList(id: kotlin.String, allowsReauth: Boolean = true): Result<DeleteListResponseStatus> = deleteListInternal(id, allowsReauth)

  /**
   * Forget a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return ForgetListResponseStatus
   */
  public suspend fun forgetList(id: kotlin.String, allowsReauth: Boolean = true): Result<ForgetListResponseStatus> = forgetListInternal(id, allowsReauth)

  /**
   * Get entries in a list
   * @param cursor ID for next page in the paginated response
   * @param perPage Number of items to include per page
   * @param filmId A single UUID or an array of UUIDs separated by a comma
   * @param genre Include only films with this genre, use GET /genres for a list of possible values
   * @param similarTo ID of film to match similar genres
   * @param theme ID of theme to filter by
   * @param minigenre ID to filter by mini-genre
   * @param nanogenre ID to filter by nano-genre
   * @param includeGenre Genre IDs to filter by, they will be combined with `genre` query parameter
   * @param excludeGenre Genre IDs that should be excluded
   * @param country Filter by country
   * @param language Filter by language
   * @param decade Filter by decade, when selected overriding `year` parameter. Supported values: `1920`, `1930`, `1940`, `1950`, `1960`, `1970`, `1980`, `1990`, `2000`, `2010`, `2020`
   * @param year Filter by year, for a different approach see `decade` parameter
   * @param service Filter results by streaming service id (whereToWatch urlIdentifier)
   * @param availabilityType Filter availabilityType by service, requires `service` parameter
   * @param exclusive Set to `true` if you want to exclude results that are available on other services
   * @param unavailable Set to `true` for availabilityType `future` to explicitly include/exclude unavailable films / show expired films, overrides exclusive parameter
   * @param includeOwned Set to `true` for availabilityType `stream` to include owned films (default excludes them)
   * @param negate Set to `true` to exclude results matching availabilityType parameter
   * @param where Filter by Where clause
   * @param memberMinRating Minimum rating to filter by for the user specified in `member` parameter, ranges from 0.5 to 5.0 in half-point steps
   * @param memberMaxRating Maximum rating to filter by for the user specified in `member` parameter
   * @param member MemberIdOrUrlId, requires `memberRating` parameter
   * @param memberRelationship Filter friends relationship, requires `member` parameter
   * @param includeFriends Include ratings of friends when sorting by rating (default is members rating)
   * @param tag Filter all sessions after a tag utf-8 urlEncoded
   * @param tagCode Filter all sessions after a tagCode
   * @param tagger Member Id or URLId. Filter by tag author combined with `tag` parameter. Defaults to default set of trusted tag authors
   * @param includeTaggerFriends Filter by tagger friends, supported in combination with `tag` and `tagger` parameters.
   * @param sort Sort order
   * @param excludeMemberFilmRelationships Default: false. Set to `true` to exclude member-to-film relationship fields (watched, liked, ratings, etc.)
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return GetEntriesResponseStatus
   */
  public suspend fun getEntries(id: kotlin.String, cursor: kotlin.String?, perPage: kotlin.Int?, filmId: kotlin.collections.Set<kotlin.String>?, genre: kotlin.String?, similarTo: kotlin.String?, theme: kotlin.String?, minigenre: kotlin.String?, nanogenre: kotlin.String?, includeGenre: kotlin.collections.Set<kotlin.String>?, excludeGenre: kotlin.collections.Set<kotlin.String>?, country: kotlin.String?, language: kotlin.String?, decade: kotlin.Int?, year: kotlin.Int?, service: kotlin.String?, availabilityType: kotlin.collections.List<kotlin.String>?, exclusive: kotlin.Boolean?, unavailable: kotlin.Boolean?, includeOwned: kotlin.Boolean?, negate: kotlin.Boolean?, where: kotlin.collections.Set<FilmWhereClause>?, memberMinRating: kotlin.Double?, memberMaxRating: kotlin.Double?, member: kotlin.String?, memberRelationship: FilmMemberRelationship?, includeFriends: IncludeFriends?, tag: kotlin.String?, tagCode: kotlin.String?, tagger: kotlin.String?, includeTaggerFriends: IncludeFriends?, includeTags: kotlin.collections.List<kotlin.String>?, excludeTags: kotlin.collections.List<kotlin.String>?, sort: GetEntriesSort?, excludeMemberFilmRelationships: kotlin.Boolean?, allowsReauth: Boolean = true): Result<GetEntriesResponseStatus> = getEntriesByParamsInternal(id, cursor, perPage, filmId, genre, similarTo, theme, minigenre, nanogenre, includeGenre, excludeGenre, country, language, decade, year, service, availabilityType, exclusive, unavailable, includeOwned, negate, where, memberMinRating, memberMaxRating, member, memberRelationship, includeFriends, tag, tagCode, tagger, includeTaggerFriends, includeTags, excludeTags, sort, excludeMemberFilmRelationships, allowsReauth)

  /**
   * Get entries in a list
   * @param queryParams Query parameters
   * @return GetEntriesResponseStatus
   */
  public suspend fun getEntries(queryParams: IGetEntriesQueryParams): Result<GetEntriesResponseStatus> = getEntriesInternal(queryParams)

  /**
   * Get a list
   * @param allowsReauth Whether this request may be retried once after refreshing the access token
   * @return GetListResponseStatus
   */
  public suspend fun getList(id: kotlin.String, allowsReauth: Boolean = true): Result<GetListResponseStatus> = getListInternal(id, allowsReauth)

}
