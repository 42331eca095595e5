/*
 * Fetches the links of one production with a GET request, authorizing it first through the
 * configured security client if there is one. Authorization runs on a cloned builder, and the
 * clone is copied back only when authorization succeeds. A NotAuthenticated failure triggers one
 * reauthentication and a second authorization attempt. The response status is then mapped to a
 * result: 200 and 404 bodies are decoded, a 401 may refresh credentials and call
 * api.getProductionLinks again with reauth disabled, and any other status or thrown error becomes
 * a failure.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionLinks
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope

/**
 * allowsReauth decides whether a 401 response leads to reauthentication and a repeat call; that
 * repeat call passes false.
 */
internal class GetProductionLinksLambda(
    private val id: String,
    private val api: ProductionsApi,
    private val allowsReauth: Boolean,
) {

    suspend operator fun invoke(scope: CoroutineScope): Result<ProductionsApi.GetProductionLinksResponseStatus> {
        // The id is inserted as-is, so id "42" gives "production/42/links".
        val path = "production/{id}/links".replace("{id}", "$id")
        try {
            val client = api.client

            val builder = HttpRequestBuilder().apply {
                url(path)

                // Authorizing a copy leaves this builder unchanged if an attempt fails.
                val cloned = HttpRequestBuilder().takeFrom(this)
                val securityClient = api.configuration.securityClient
                if (securityClient != null) {
                    // Holds the latest failure from the authorize and reauthenticate steps;
                    // whatever remains is thrown once those steps finish.
                    var error: Throwable? = null
                    securityClient.authorize(
                        cloned,
                        SecurityScheme.OAUTH,
                        listOf(
                            "client:firstparty"
                        ),
                    ).onFailure {
                        error = it
                    }.onSuccess {
                        takeFrom(cloned)
                    }

                    // Refresh the credentials once and retry the authorization
                    if(error is APIException.NotAuthenticated) {
                        securityClient.reauthenticate(
                            cloned.requestData(),
                            SecurityScheme.OAUTH,
                            listOf(
                                "client:firstparty"
                            ),
                        ).onFailure {
                            error = it
                        }.onSuccess {
                            // Clearing the error lets the second authorize attempt run.
                            error = null
                        }

                        if(error == null) {
                            securityClient.authorize(
                                cloned,
                                SecurityScheme.OAUTH,
                                listOf(
                                    "client:firstparty"
                                ),
                            ).onFailure {
                                error = it
                            }.onSuccess {
                                takeFrom(cloned)
                            }
                        }
                    }

                    // Throwing here escapes to the catch below, so an authorization failure is
                    // returned before any request is sent.
                    error?.let { throw it }
                } else {
                    takeFrom(cloned)
                }
            }

            val response = client.get(builder)
            return when (response.status) {
                HttpStatusCode.fromValue(200) -> {
                    val body = response.body<ProductionLinks>()
                    Result.success(ProductionsApi.GetProductionLinksResponseStatus._200(body))
                }
                // With no security client, a 401 becomes AuthenticationFailed even when reauth is
                // allowed.
                HttpStatusCode.Unauthorized -> if (allowsReauth) {
                    api.configuration.securityClient?.let {
                        it.reauthenticate(
                            response.requestData(),
                            SecurityScheme.OAUTH,
                            listOf(
                                "client:firstparty"
                            ),
                        ).onFailure {
                            // This return leaves invoke itself with the reauthentication failure,
                            // skipping the repeat call.
                            return Result.failure(it)
                        }

                        api.getProductionLinks(id, false)
                    } ?: Result.failure(APIException.AuthenticationFailed(response))
                } else {
                    Result.failure(APIException.AuthenticationFailed(response))
                }
                HttpStatusCode.fromValue(404) -> {
                    val body = response.body<ErrorResponse>()
                    Result.success(ProductionsApi.GetProductionLinksResponseStatus._404(body))
                }
                else -> {
                    Result.failure(APIException.UnexpectedResponse(response))
                }
            }
        } catch (e: Throwable) {
            // Errors from building, sending or decoding all end up here as a failed Result instead
            // of propagating.
            return Result.failure(e)
        }
    }
}
