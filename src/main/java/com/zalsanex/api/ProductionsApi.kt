package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionRelationshipsResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope

class ProductionsApi : BaseAPI() {
    /**
     * Get relationships between a member and productions.
     */

    suspend fun getMemberRelationships(
        member: kotlin.String,
        ids: kotlin.collections.List<kotlin.String>,
        allowsReauth: Boolean = true
    ): Result<GetMemberRelationshipsResponseStatus> = coroutineScope {
        // member is substituted into the path unencoded.
        val path = "productions/member/{member}".replace("{member}",member.toString())
        try {
            val builder = HttpRequestBuilder()
            builder.url(path)
            
            
            // Each entry in ids becomes its own repeated "ids" query parameter, so ["a","b"]
            // yields ids=a&ids=b; an empty list adds none.
            builder.url {
                for (value in ids) {
                    parameters.append("ids", value.toString())
                }
            }
            
            // Authorize a copy of the request; it is only applied to the request once authorization succeeds
            var authorized = false
            var authError: Throwable? = null
            val authorizedBuilder = HttpRequestBuilder().takeFrom(builder)
            val securityClient = configuration.securityClient
            // With no security client configured, the request is sent without credentials.
            if (securityClient == null) {
                authorized = true
            } else {
                val authFailure = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                if (authFailure == null) {
                    authorized = true
                } else if (authFailure !is APIException.NotAuthenticated) {
                    authError = authFailure
                } else {
                    // Only NotAuthenticated triggers one reauthentication followed by one more
                    // authorize attempt; any other authorization failure is returned as is.
                    val reauthFailure = securityClient.reauthenticate(requestData(authorizedBuilder), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                    if (reauthFailure != null) {
                        authError = reauthFailure
                    } else {
                        val retryFailure = securityClient.authorize(authorizedBuilder, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (retryFailure != null) {
                            authError = retryFailure
                        } else {
                            authorized = true
                        }
                    }
                }
            }
            if (authorized) {
                builder.takeFrom(authorizedBuilder)
            }
            // If authorization fails with no recorded error, the request is still sent,
            // unauthorized, and the server's status decides the outcome.
            if (!authorized && authError != null) {
                return@coroutineScope Result.failure(authError)
            }
            
            builder.method = HttpMethod.Get
            
            val response = HttpStatement(builder, client).execute()
            
            with(response.status) {
                when {
                    this == HttpStatusCode.Unauthorized -> {
                        if (!allowsReauth) {
                            return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                        }
                        val reauthClient = configuration.securityClient
                            ?: return@coroutineScope Result.failure(APIException.AuthenticationFailed(response))
                        var reauthed = false
                        var reauthError: Throwable? = null
                        // Reauthentication here uses the 401 response's data, unlike the earlier
                        // attempt, which used the request.
                        val reauthFailure = reauthClient.reauthenticate(requestData(response), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                        if (reauthFailure != null) {
                            reauthError = reauthFailure
                        } else {
                            reauthed = true
                        }
                        if (!reauthed) {
                            Result.failure(reauthError ?: APIException.AuthenticationFailed(response))
                        } else {
                            // Retries at most once: the recursive call passes allowsReauth =
                            // false, so a second 401 returns AuthenticationFailed instead of
                            // looping.
                            getMemberRelationships(member, ids, allowsReauth = false)
                        }
                    }
                
                    // 200, 400 and 404 all count as success at the Result level; the caller tells
                    // them apart by the status variant, and only 200 carries a
                    // ProductionRelationshipsResponse.
                    this == HttpStatusCode.fromValue(200) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._200(response.body<ProductionRelationshipsResponse>()))
                    }
                
                    this == HttpStatusCode.fromValue(400) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._400(response.body<ErrorResponse>()))
                    }
                
                    this == HttpStatusCode.fromValue(404) -> {
                        Result.success(GetMemberRelationshipsResponseStatus._404(response.body<ErrorResponse>()))
                    }
                
                    else -> {
                        // Any status not listed here, including other 4xx and 5xx codes, is
                        // reported as UnexpectedResponse.
                        Result.failure(APIException.UnexpectedResponse(response))
                    }
                }
            }
        } catch (e: Throwable) {
            // Every throwable, including transport and body-decoding errors, becomes a failed
            // Result rather than propagating to the caller.
            Result.failure(e)
        }
    }

}
