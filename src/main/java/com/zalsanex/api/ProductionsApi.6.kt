package com.zalsanex.api

import com.zalsanex.api.model.CallToActionsResponse
import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FriendProductionRelationshipsResponse
import com.zalsanex.api.model.HuntItems
import com.zalsanex.api.model.MemberProductionRelationshipsResponse
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.ProductionAvailabilityResponse
import com.zalsanex.api.model.ProductionLinks
import com.zalsanex.api.model.ProductionRelationship
import com.zalsanex.api.model.ProductionRelationshipsResponse
import com.zalsanex.api.model.ProductionStatistics
import com.zalsanex.api.model.ProductionType
import com.zalsanex.api.model.ProductionsResponse
import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.api.model.ReportReasonMetadataResponse
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each public call returns a Result whose success value is a sealed status class keyed by HTTP
 * status code, so callers branch on the code with an exhaustive when. Every overload with an
 * allowsReauth flag defaults it to true, and the query-params overloads always pass true, so they
 * cannot turn reauthentication off.
 */
open class ProductionsApi(
  val configuration: Configuration
) {
  /**
   * Get friends' relationships to a production
   * @param id A production identifier.
   * @return [FriendRelationshipsResponseStatus]
   */
  public open suspend fun friendRelationships(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<FriendRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // Runs on Dispatchers.IO so the blocking parts of the request never occupy the caller's
    // dispatcher; the same pattern is repeated by every endpoint below.
    friendRelationshipsRequest(id, allowsReauth)
  }
  /**
   * Get member relationship
   * @param id A production identifier.
   * @param member A member identifier.
   * @return [GetMemberRelationshipResponseStatus]
   */
  public open suspend fun getMemberRelationship(id: kotlin.String, member: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMemberRelationshipResponseStatus> = withContext(Dispatchers.IO)  {
    // Both the production id and the member id are required here; there is no overload that infers
    // the member.
    getMemberRelationshipRequest(id, member, allowsReauth)
  }
  /**
   * Get member relationship
   * @param queryParams The production and member identifiers.
   * @return [GetMemberRelationshipResponseStatus]
   */
  public open suspend fun getMemberRelationship(queryParams: IGetMemberRelationshipQueryParams): kotlin.Result<GetMemberRelationshipResponseStatus> = getMemberRelationship(id = queryParams.id, member = queryParams.member, allowsReauth = true)
  /**
   * Get relationships
   * Get a production relationship between a member and a number of productions.
   * @param member A member identifier.
   * @param ids A list of production identifiers.
   * @return [GetMemberRelationshipsResponseStatus]
   */
  public open suspend fun getMemberRelationships(member: kotlin.String, ids: List<kotlin.String>, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMemberRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // The ids list is forwarded as given, so an empty or duplicated list reaches the request
    // unchanged and its handling depends on the server, which may answer with the 400 case.
    getMemberRelationshipsRequest(member, ids, allowsReauth)
  }
  /**
   * Get relationships
   * Get a production relationship between a member and a number of productions.
   * @param queryParams The member and production identifiers.
   * @return [GetMemberRelationshipsResponseStatus]
   */
  public open suspend fun getMemberRelationships(queryParams: IGetMemberRelationshipsQueryParams): kotlin.Result<GetMemberRelationshipsResponseStatus> = getMemberRelationships(member = queryParams.member, ids = queryParams.ids, allowsReauth = true)
  /**
   * Get my relationship to production
   * @param id A production identifier.
   * @return [GetMyRelationshipToProductionResponseStatus]
   */
  public open suspend fun getMyRelationshipToProduction(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetMyRelationshipToProductionResponseStatus> = withContext(Dispatchers.IO)  {
    getMyRelationshipToProductionRequest(id, allowsReauth)
  }
  /**
   * Get production availability
   * @param id A production identifier.
   * @return [GetProductionAvailabilityResponseStatus]
   */
  public open suspend fun getProductionAvailability(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionAvailabilityResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionAvailabilityRequest(id, allowsReauth)
  }
  /**
   * Get production call to actions
   * @param id A production identifier.
   * @return [GetProductionCallToActionsResponseStatus]
   */
  public open suspend fun getProductionCallToActions(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionCallToActionsResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionCallToActionsRequest(id, allowsReauth)
  }
  /**
   * Get production details
   * @param id A production identifier.
   * @param type A filter for the type of response to return.
   * @return [GetProductionDetailsResponseStatus]
   */
  public open suspend fun getProductionDetails(id: kotlin.String, type: ProductionType? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionDetailsResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionDetailsRequest(id, type, allowsReauth)
  }
  /**
   * Get production details
   * @param queryParams The production identifier and type filter.
   * @return [GetProductionDetailsResponseStatus]
   */
  public open suspend fun getProductionDetails(queryParams: IGetProductionDetailsQueryParams): kotlin.Result<GetProductionDetailsResponseStatus> = getProductionDetails(id = queryParams.id, type = queryParams.type, allowsReauth = true)
  /**
   * Get hunt items for a production
   * @param id A production identifier.
   * @return [GetProductionHuntItemsResponseStatus]
   */
  public open suspend fun getProductionHuntItems(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionHuntItemsResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionHuntItemsRequest(id, allowsReauth)
  }
  /**
   * Get production links
   * @param id A production identifier.
   * @return [GetProductionLinksResponseStatus]
   */
  public open suspend fun getProductionLinks(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionLinksResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionLinksRequest(id, allowsReauth)
  }
  /**
   * Get news associated with a production
   * @param id A production identifier.
   * @return [GetProductionNewsResponseStatus]
   */
  public open suspend fun getProductionNews(id: kotlin.String, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionNewsResponseStatus> = withContext(Dispatchers.IO)  {
    getProductionNewsRequest(id, allowsReauth)
  }
  /**
   * Get statistics
   * @param id A production identifier.
   * @param member A member identifier.
   * @return [GetProductionStatisticsResponseStatus]
   */
  public open suspend fun getProductionStatistics(id: kotlin.String, member: kotlin.String? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionStatisticsResponseStatus> = withContext(Dispatchers.IO)  {
    // A null member is passed through, leaving the statistics unscoped to any member rather than
    // failing locally.
    getProductionStatisticsRequest(id, member, allowsReauth)
  }
  /**
   * Get statistics
   * @param queryParams The production and member identifiers.
   * @return [GetProductionStatisticsResponseStatus]
   */
  public open suspend fun getProductionStatistics(queryParams: IGetProductionStatisticsQueryParams): kotlin.Result<GetProductionStatisticsResponseStatus> = getProductionStatistics(id = queryParams.id, member = queryParams.member, allowsReauth = true)
  /**
   * Get productions
   * @param ids A list of production identifiers.
   * @return [GetProductionsResponseStatus]
   */
  public open suspend fun getProductions(ids: List<kotlin.String>, allowsReauth: kotlin.Boolean = true): kotlin.Result<GetProductionsResponseStatus> = withContext(Dispatchers.IO)  {
    // Like getMemberRelationships, this passes the ids list through without checking it for
    // emptiness or duplicates.
    getProductionsRequest(ids, allowsReauth)
  }
  /**
   * Get relationships
   * Get a list of members and their relationship to a production.
   * @return [MemberProductionRelationshipsResponseStatus]
   */
  public open suspend fun memberProductionRelationships(id: kotlin.String, cursor: kotlin.String? = null, perPage: kotlin.Int? = null, sort: MembersSort? = null, member: kotlin.String? = null, memberRelationship: MemberRelationships? = null, productionRelationship: FilmMemberRelationship? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<MemberProductionRelationshipsResponseStatus> = withContext(Dispatchers.IO)  {
    // All filters are optional and forwarded in a fixed order that must match the request
    // function's parameter order, because they are passed by position and several share nullable
    // types; swapping cursor and member, both String?, would still compile.
    memberProductionRelationshipsRequest(id, cursor, perPage, sort, member, memberRelationship, productionRelationship, allowsReauth)
  }
  /**
   * Get relationships
   * Get a list of members and their relationship to a production.
   * @return [MemberProductionRelationshipsResponseStatus]
   */
  public open suspend fun memberProductionRelationships(queryParams: IMemberProductionRelationshipsQueryParams): kotlin.Result<MemberProductionRelationshipsResponseStatus> = memberProductionRelationships(id = queryParams.id, cursor = queryParams.cursor, perPage = queryParams.perPage, sort = queryParams.sort, member = queryParams.member, memberRelationship = queryParams.memberRelationship, productionRelationship = queryParams.productionRelationship, allowsReauth = true)
  /**
   * Report a production
   * @param id A production identifier.
   * @return [ReportProductionResponseStatus]
   */
  public open suspend fun reportProduction(id: kotlin.String, requestBody: ReportProductionRequest? = null, allowsReauth: kotlin.Boolean = true): kotlin.Result<ReportProductionResponseStatus> = withContext(Dispatchers.IO)  {
    // A null requestBody is accepted and forwarded as is; a successful report yields the bodiless
    // 204 case.
    reportProductionRequest(id, requestBody, allowsReauth)
  }
  /**
   * Get report reasons
   * @return [ReportReasonsResponseStatus]
   */
  public open suspend fun reportReasons(allowsReauth: kotlin.Boolean = true): kotlin.Result<ReportReasonsResponseStatus> = withContext(Dispatchers.IO)  {
    // Takes no identifier; the only modelled outcome is 200, so any other status surfaces through
    // the failure side of the Result or elsewhere.
    reportReasonsRequest(allowsReauth)
  }

      /**
       * Class names such as `200` are backtick-quoted because Kotlin identifiers cannot start with
       * a digit; they mirror the status codes the endpoint documents.
       */
      sealed class FriendRelationshipsResponseStatus {
        data class `200`(val value: FriendProductionRelationshipsResponse): FriendRelationshipsResponseStatus()
        data class `404`(val value: ErrorResponse): FriendRelationshipsResponseStatus()
      }

  
  /**
   * Plain holder implementing the interface below, so callers can build params with named fields
   * and use the single-argument overload.
   */
  data class GetMemberRelationshipQueryParams(override val id: String, override val member: String): IGetMemberRelationshipQueryParams

      /**
       * Any type exposing these two properties can be handed to the query-params overload, not
       * only the data class above.
       */
      interface IGetMemberRelationshipQueryParams {
            val id: kotlin.String
            val member: kotlin.String
        }

      sealed class GetMemberRelationshipResponseStatus {
        data class `200`(val value: ProductionRelationship): GetMemberRelationshipResponseStatus()
        data class `400`(val value: ErrorResponse): GetMemberRelationshipResponseStatus()
        data class `404`(val value: ErrorResponse): GetMemberRelationshipResponseStatus()
      }

  
  /**
   * The list is stored by reference in this data class, so equality and hashCode follow the list's
   * contents at the time they are computed.
   */
  data class GetMemberRelationshipsQueryParams(override val member: String, override val ids: List<String>): IGetMemberRelationshipsQueryParams

      interface IGetMemberRelationshipsQueryParams {
            val member: kotlin.String
                  val ids: List<kotlin.String>
        }

      sealed class GetMemberRelationshipsResponseStatus {
        data class `200`(val value: ProductionRelationshipsResponse): GetMemberRelationshipsResponseStatus()
        data class `400`(val value: ErrorResponse): GetMemberRelationshipsResponseStatus()
        data class `404`(val value: ErrorResponse): GetMemberRelationshipsResponseStatus()
      }

      sealed class GetMyRelationshipToProductionResponseStatus {
        data class `200`(val value: ProductionRelationship): GetMyRelationshipToProductionResponseStatus()
        data class `404`(val value: ErrorResponse): GetMyRelationshipToProductionResponseStatus()
      }

      sealed class GetProductionAvailabilityResponseStatus {
        data class `200`(val value: ProductionAvailabilityResponse): GetProductionAvailabilityResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionAvailabilityResponseStatus()
      }

      sealed class GetProductionCallToActionsResponseStatus {
        data class `200`(val value: CallToActionsResponse): GetProductionCallToActionsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionCallToActionsResponseStatus()
      }

  
  /**
   * type defaults to null, matching the nullable filter of getProductionDetails, so omitting it
   * requests the unfiltered response.
   */
  data class GetProductionDetailsQueryParams(override val id: String, override val type: ProductionType? = null): IGetProductionDetailsQueryParams

      interface IGetProductionDetailsQueryParams {
            val id: kotlin.String
                  val type: ProductionType?
        }

      sealed class GetProductionDetailsResponseStatus {
        data class `200`(val value: Production): GetProductionDetailsResponseStatus()
        data class `400`(val value: ErrorResponse): GetProductionDetailsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionDetailsResponseStatus()
      }

      sealed class GetProductionHuntItemsResponseStatus {
        data class `200`(val value: HuntItems): GetProductionHuntItemsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionHuntItemsResponseStatus()
      }

      sealed class GetProductionLinksResponseStatus {
        data class `200`(val value: ProductionLinks): GetProductionLinksResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionLinksResponseStatus()
      }

      sealed class GetProductionNewsResponseStatus {
        data class `200`(val value: NewsResponse): GetProductionNewsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionNewsResponseStatus()
      }

  
  /**
   * member defaults to null, matching the optional member of getProductionStatistics.
   */
  data class GetProductionStatisticsQueryParams(override val id: String, override val member: String? = null): IGetProductionStatisticsQueryParams

      interface IGetProductionStatisticsQueryParams {
            val id: kotlin.String
                  val member: kotlin.String?
        }

      sealed class GetProductionStatisticsResponseStatus {
        data class `200`(val value: ProductionStatistics): GetProductionStatisticsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionStatisticsResponseStatus()
      }

      sealed class GetProductionsResponseStatus {
        data class `200`(val value: ProductionsResponse): GetProductionsResponseStatus()
        data class `400`(val value: ErrorResponse): GetProductionsResponseStatus()
        data class `404`(val value: ErrorResponse): GetProductionsResponseStatus()
      }

  
  /**
   * Defaults mirror memberProductionRelationships: only id is required, and every other filter
   * starts as null.
   */
  data class MemberProductionRelationshipsQueryParams(override val id: String, override val cursor: String? = null, override val perPage: Int? = null, override val sort: MembersSort? = null, override val member: String? = null, override val memberRelationship: MemberRelationships? = null, override val productionRelationship: FilmMemberRelationship? = null): IMemberProductionRelationshipsQueryParams

      interface IMemberProductionRelationshipsQueryParams {
            /**
             * cursor and perPage are the paging controls; a null cursor requests the first page
             * and a null perPage leaves the page size to the server.
             */
            val cursor: kotlin.String?
                  val id: kotlin.String
                  val member: kotlin.String?
                  val memberRelationship: MemberRelationships?
                  val perPage: kotlin.Int?
                  val productionRelationship: FilmMemberRelationship?
                  val sort: MembersSort?
        }

      sealed class MemberProductionRelationshipsResponseStatus {
        data class `200`(val value: MemberProductionRelationshipsResponse): MemberProductionRelationshipsResponseStatus()
        data class `400`(val value: ErrorResponse): MemberProductionRelationshipsResponseStatus()
        data class `404`(val value: ErrorResponse): MemberProductionRelationshipsResponseStatus()
      }

      sealed class ReportProductionResponseStatus {
        /**
         * A data object rather than a data class because the 204 response carries no body to hold.
         */
        data object `204`: ReportProductionResponseStatus()
        data class `400`(val value: ErrorResponse): ReportProductionResponseStatus()
        data class `404`(val value: ErrorResponse): ReportProductionResponseStatus()
      }

      sealed class ReportReasonsResponseStatus {
        data class `200`(val value: ReportReasonMetadataResponse): ReportReasonsResponseStatus()
      }

  /**
   * The HTTP client is shared from the configuration rather than created here, so all APIs built
   * from the same Configuration use the same client and its settings.
   */
  internal val client: HttpClient = configuration.client
}
