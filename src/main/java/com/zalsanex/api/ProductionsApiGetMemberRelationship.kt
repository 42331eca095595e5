/*
 * Issues a GET for one member's relationship to a production and turns the HTTP outcome into a
 * Result. The request is first authorized through the configuration's security client under the
 * OAUTH scheme with the client:firstparty scope, reauthenticating once if authorization reports
 * NotAuthenticated. A 401 response triggers at most one reauthentication and one retry through
 * getMemberRelationship with allowsReauth set to false, so retries cannot chain. Statuses 200, 400
 * and 404 become success values carrying typed bodies, while other statuses and any thrown
 * exception become failures.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ProductionRelationship
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal suspend fun ProductionsApi.fetchMemberRelationship(id: String, `member`: String, allowsReauth: Boolean): Result<com.zalsanex.api.ProductionsApi.GetMemberRelationshipResponseStatus> {
  // Placeholders are replaced by plain text substitution, so for id "42" and member "7" the path
  // becomes production/42/member/7.
  val innerLocalVariablePath = "production/{id}/member/{member}"
      .replace("{" + "id" + "}", "$id")
      .replace("{" + "member" + "}", "$member")
  val result = try {
    val httpClient = client
    val localVariableConfigRequest = HttpRequestBuilder()
    localVariableConfigRequest.url(innerLocalVariablePath)

    var authorized = false
    var authError: Throwable? = null
    if (!authorized) {
        // Authorize a copy first so the original request is only updated on success
        val authorizedRequest = HttpRequestBuilder().takeFrom(localVariableConfigRequest)
        val securityClient = configuration.securityClient
        var authorizeError: Throwable? = null
        // With no security client, authorizeError stays null and the request is sent without
        // authorization.
        if (securityClient != null) {
            authorizeError = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
            // Only NotAuthenticated leads to a reauthentication and a second authorize attempt;
            // any other authorization error fails the call.
            if (authorizeError is APIException.NotAuthenticated) {
                authorizeError = securityClient.reauthenticate(requestData(authorizedRequest), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                if (authorizeError == null) {
                    authorizeError = securityClient.authorize(authorizedRequest, SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                }
            }
        }
        if (authorizeError == null) {
            authorized = true
            localVariableConfigRequest.takeFrom(authorizedRequest)
        } else {
            authError = authorizeError
        }
    }
    if (!authorized) {
        // Returns from the function at once with the authorization error, so no request is sent.
        authError?.let { return Result.failure(it) }
    }

    localVariableConfigRequest.method = HttpMethod.Get
    val httpResponse = HttpStatement(localVariableConfigRequest, httpClient).execute()

    when (httpResponse.status) {
        HttpStatusCode.Unauthorized -> {
            // The retry passes allowsReauth as false, so a second 401 ends here with
            // AuthenticationFailed.
            if (!allowsReauth) return Result.failure(APIException.AuthenticationFailed(httpResponse))
            val securityClient = configuration.securityClient ?: return Result.failure(APIException.AuthenticationFailed(httpResponse))
            var reauthed = false
            var reauthError: Throwable? = null
            if (!reauthed) {
                val error = securityClient.reauthenticate(requestData(httpResponse), SecurityScheme.OAUTH, listOf("client:firstparty")).exceptionOrNull()
                if (error != null) {
                    reauthError = error
                } else {
                    reauthed = true
                }
            }
            // A reauthentication error takes precedence over the generic AuthenticationFailed.
            if (!reauthed) return Result.failure(reauthError ?: APIException.AuthenticationFailed(httpResponse))
            // Retry once without allowing a further reauthentication
            return getMemberRelationship(
                id,
                member, false
            )
        }
        // Bodies are decoded only for the listed statuses, and a decoding exception is caught
        // below and returned as a failure.
        HttpStatusCode.fromValue(200) -> {
            val localVariableReturnType = httpResponse.call.body<ProductionRelationship>()
            Result.success(com.zalsanex.api.ProductionsApi.GetMemberRelationshipResponseStatus._200(localVariableReturnType))
        }
        HttpStatusCode.fromValue(400) -> {
            Result.success(com.zalsanex.api.ProductionsApi.GetMemberRelationshipResponseStatus._400(httpResponse.call.body<ErrorResponse>()))
        }
        HttpStatusCode.fromValue(404) -> {
            Result.success(com.zalsanex.api.ProductionsApi.GetMemberRelationshipResponseStatus._404(httpResponse.call.body<ErrorResponse>()))
        }
        else -> {
            // Statuses other than 200, 400, 404 and 401 are failures that carry the raw response.
            Result.failure(APIException.UnexpectedResponse(httpResponse))
        }
    }
  } catch (e: Throwable) {
    // Exceptions from the network, body decoding and the security client all end up here as
    // failures.
    Result.failure(e)
  }

  return result
}
