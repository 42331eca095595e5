/*
 * Sends a purchase token as a JSON POST to google-billing/subscription and returns the outcome as
 * a Result instead of throwing. Before sending, the configured security client authorizes the
 * request; on a NotAuthenticated failure it reauthenticates once and authorizes again. After
 * sending, a 200 body is decoded into a status subclass, and a 401 triggers one reauthentication
 * and a recursive call with allowsReauth false. Any other status becomes UnexpectedResponse, and
 * exceptions thrown inside the try block are caught and returned as failures.
 */
package com.zalsanex.api

import com.zalsanex.api.model.GoogleBillingSubscriptionRequest
import com.zalsanex.api.model.GoogleBillingSubscriptionResponse
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call uses the HTTP client and security client taken from the configuration.
 */
open class GooglebillingApi(
    val configuration: Configuration,
) {
    private val client: HttpClient = configuration.client

    /**
     * allowsReauth stops the retry from looping: the retried call passes false, so a second 401
     * returns AuthenticationFailed. A null requestBody is still passed to setBody unchanged.
     */
    open suspend fun processPurchaseToken(requestBody: GoogleBillingSubscriptionRequest? = null, allowsReauth: Boolean = true): Result<ProcessPurchaseTokenResponseStatus> =
        withContext(Dispatchers.IO) {
            try {
                val builder = HttpRequestBuilder()
                builder.method = HttpMethod.Post
                builder.url("google-billing/subscription")

                builder.contentType(ContentType.parse("application/json"))
                builder.setBody(requestBody)
    
                // These two flags record the outcome of the nested callbacks; with no security
                // client both keep their starting values and the request is sent unauthorized.
                var authError: Throwable? = null
                var authenticated = false
                configuration.securityClient?.let { securityClient ->
                    val authRequest = HttpRequestBuilder().takeFrom(builder)
                    securityClient.authorize(
                        authRequest,
                        SecurityScheme.OAUTH,
                        listOf("user:owner", "client:firstparty")
                    ).onSuccess {
                        authenticated = true
                        builder.takeFrom(authRequest)
                    }.onFailure { throwable ->
                        if (throwable is APIException.NotAuthenticated) {
                            // Request data for reauthentication comes from the copied request, not
                            // from a response, because nothing has been sent yet.
                            val requestData = requestData(authRequest)
                            securityClient.reauthenticate(
                                requestData,
                                SecurityScheme.OAUTH,
                                listOf("user:owner", "client:firstparty")
                            ).onFailure {
                                authError = it
                            }.onSuccess {
                                securityClient.authorize(
                                    authRequest,
                                    SecurityScheme.OAUTH,
                                    listOf("user:owner", "client:firstparty")
                                ).onSuccess {
                                    authenticated = true
                                    builder.takeFrom(authRequest)
                                }.onFailure {
                                    authError = it
                                }
                            }
                        } else {
                            authError = throwable
                        }
                    }
                }
                // The call stops only if no authorization succeeded and an error was recorded;
                // with no security client, both flags stay unset and the request still proceeds.
                if (!authenticated) {
                    authError?.let { return@withContext Result.failure(it) }
                }
    
                // POST is set again after the takeFrom copies so the request is sent as POST
                // whatever the copied builder held.
                builder.method = HttpMethod.Post
    
                val response = HttpStatement(builder, client).execute()
                when (response.status) {
                  // Only an exact 200 is decoded; any other status outside the two handled cases,
                  // including other 2xx codes, falls to UnexpectedResponse.
                  HttpStatusCode.fromValue(200) -> {
                    val mapped = response.body<GoogleBillingSubscriptionResponse>()
                      .let(ProcessPurchaseTokenResponseStatus::_200)
                    Result.success(mapped)
                  }
                  // On a 401, refresh the credentials once and retry without further reauthentication.
                  HttpStatusCode.Unauthorized -> if (allowsReauth) {
                  val securityClient = configuration.securityClient
                  if (securityClient != null) {
                      securityClient.reauthenticate(
                        requestData(response),
                        SecurityScheme.OAUTH,
                        listOf("user:owner", "client:firstparty")
                        ).fold(onSuccess = {
                          processPurchaseToken(
                                requestBody,
                                allowsReauth = false
                            )
                      }, onFailure = {
                        Result.failure(it)
                      })
                  } else {
                     Result.failure(APIException.AuthenticationFailed(response))
                  }
                  } else {
                      Result.failure(APIException.AuthenticationFailed(response))
                  }
                  else -> Result.failure(APIException.UnexpectedResponse(response))
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
          }
          
    /**
     * Sealed so callers can match on the outcome exhaustively; it currently holds only the decoded
     * 200 body.
     */
    sealed class ProcessPurchaseTokenResponseStatus {
        data class _200(val value: GoogleBillingSubscriptionResponse) : ProcessPurchaseTokenResponseStatus()
    }
      
}
