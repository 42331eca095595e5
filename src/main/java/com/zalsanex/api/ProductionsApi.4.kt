package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberProductionRelationshipsResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.coroutineScope

@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
class ProductionsApi(
    private val client: HttpClient,
    val configuration: Configuration
) {

    /**
     * Get members for a production
     *
     * @param id The ID of the individual production (path)
     * @param cursor The cursor for the next page of items. (optional)
     * @param perPage The number of items to include on a page. (optional)
     * @param sort Ordering parameters for the result items. (optional)
     * @param member Member filter. (optional)
     * @param memberRelationship Member relationship filter. (optional)
     * @param productionRelationship Production relationship filter. (optional)
     * @param allowsReauth Whether an unauthorized response may trigger reauthentication and one retry.
     * @return Result<MemberProductionRelationshipsResponseStatus>
     */
    suspend fun memberProductionRelationships(
        id: kotlin.String,
        cursor: kotlin.String? = null,
        perPage: kotlin.Int? = null,
        sort: com.zalsanex.api.model.MembersSort? = null,
        member: kotlin.String? = null,
        memberRelationship: com.zalsanex.api.model.MemberRelationships? = null,
        productionRelationship: com.zalsanex.api.model.FilmMemberRelationship? = null,
        allowsReauth: Boolean = true
    ): Result<MemberProductionRelationshipsResponseStatus> = coroutineScope {
        // Exceptions thrown by the request or by body decoding become a failed Result, while the
        // explicit returns below leave the coroutine scope directly with their own Result.
        runCatching {
            val httpResponse = client.request {

                // The id is inserted as given, without percent-encoding, so an id containing a
                // slash or query character changes the path.
                url("""production/{id}/members""".replace("{" + "id" + "}", "$id"))

                // Only non-null filters are sent; omitted parameters leave the server defaults in
                // place.
                url {
                    if (cursor != null) parameters.append("cursor", cursor.toString())
                    if (perPage != null) parameters.append("perPage", perPage.toString())
                    if (sort != null) parameters.append("sort", sort.toString())
                    if (member != null) parameters.append("member", member.toString())
                    if (memberRelationship != null) parameters.append("memberRelationship", memberRelationship.toString())
                    if (productionRelationship != null) parameters.append(
                        "productionRelationship",
                        productionRelationship.toString()
                    )
                }

                // Sign a copy of the request; when not authenticated, reauthenticate once and sign again
                val authorizedRequest = HttpRequestBuilder().takeFrom(this)
                // Without a security client the request goes out unsigned, and a 401 then ends in
                // AuthenticationFailed.
                val securityClient = configuration.securityClient
                if (securityClient != null) {
                    securityClient.authorize(
                        authorizedRequest,
                        SecurityScheme.OAUTH,
                        listOf("client:firstparty")
                    ).exceptionOrNull()?.let { failure ->
                        if (failure !is APIException.NotAuthenticated) {
                            // Any authorize failure other than NotAuthenticated is returned at
                            // once, without trying to reauthenticate.
                            return@coroutineScope Result.failure(failure)
                        }
                        // A reauthenticate failure ends the call; authorize is then attempted
                        // exactly once more, and a second failure is returned rather than retried.
                        securityClient.reauthenticate(
                            authorizedRequest.requestData(),
                            SecurityScheme.OAUTH,
                            listOf("client:firstparty")
                        ).exceptionOrNull()
                            ?.run { return@coroutineScope Result.failure(this) }
                        securityClient.authorize(
                            authorizedRequest,
                            SecurityScheme.OAUTH,
                            listOf("client:firstparty")
                        ).exceptionOrNull()
                            ?.run { return@coroutineScope Result.failure(this) }
                    }
                }
                // Copies the signed request back into this builder, so the headers and parameters
                // added by authorize are what gets sent.
                takeFrom(authorizedRequest)


                // Set after takeFrom, so the method is GET even if the signed copy carried another
                // method.
                method = HttpMethod.Get
            }

            val status = httpResponse.status

            when {

                // Unauthorized is checked first, so a 401 never reaches the typed branches and is
                // never wrapped in a success value.
                status == HttpStatusCode.Unauthorized -> {
                    if (!allowsReauth) {
                        // Reached on the retried call, or when the caller opted out; the response
                        // is handed to the exception for inspection.
                        return@coroutineScope Result.failure(APIException.AuthenticationFailed(httpResponse))
                    }
                    val securityClient =
                        configuration.securityClient ?: return@coroutineScope Result.failure(
                            APIException.AuthenticationFailed(
                                httpResponse
                            )
                        )
                    // By refreshing the given security scheme, we are able to retry the request
                    securityClient.reauthenticate(
                        httpResponse.requestData(),
                        SecurityScheme.OAUTH,
                        listOf("client:firstparty")
                    ).exceptionOrNull()
                        ?.run { return@coroutineScope Result.failure(this) }
                    // Recursion passes allowsReauth as false, so a second Unauthorized response
                    // returns AuthenticationFailed instead of looping; the retry goes through the
                    // pre-request authorize step again.
                    return@coroutineScope memberProductionRelationships(
                        id,
                        cursor,
                        perPage,
                        sort,
                        member,
                        memberRelationship,
                        productionRelationship,
                        false
                    )


                }

                // 400 and 404 are returned as success values carrying an ErrorResponse, so callers
                // must match on the status subtype rather than rely on Result failure.
                status == HttpStatusCode.fromValue(200) -> {
                    val typedBody: MemberProductionRelationshipsResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._200(typedBody))
                }

                status == HttpStatusCode.fromValue(400) -> {
                    val typedBody: ErrorResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._400(typedBody))
                }

                status == HttpStatusCode.fromValue(404) -> {
                    val typedBody: ErrorResponse = httpResponse.body()
                    return@coroutineScope Result.success(MemberProductionRelationshipsResponseStatus._404(typedBody))
                }

                else -> return@coroutineScope Result.failure(APIException.UnexpectedResponse(httpResponse))
            }

        }
    }


    /**
     * One subtype per documented status; each holds the decoded body for that code.
     */
    sealed class MemberProductionRelationshipsResponseStatus {
        /**
         * Code: 200
         */
        data class _200(val body: MemberProductionRelationshipsResponse) :
            MemberProductionRelationshipsResponseStatus()

        /**
         * Code: 400
         */
        data class _400(val body: ErrorResponse) :
            MemberProductionRelationshipsResponseStatus()

        /**
         * Code: 404
         */
        data class _404(val body: ErrorResponse) :
            MemberProductionRelationshipsResponseStatus()

    }
}
