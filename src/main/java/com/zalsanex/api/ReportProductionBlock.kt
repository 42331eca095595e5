/*
 * Sends a report for one production as a POST to production/{id}/report with the optional request
 * as a JSON body, and turns the reply into a Result. If the configuration has a security client,
 * the request is first authorized under OAuth with three fixed scopes. A NotAuthenticated failure
 * gets one reauthenticate and a second authorize before the call gives up. Statuses 204, 400 and
 * 404 become success variants, while a 401 leads to reauthentication and one retry through
 * api.reportProduction.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.security.requestData
import com.zalsanex.api.support.APIException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

internal suspend fun reportProductionBlock(
  id: String,
  api: ProductionsApi,
  allowsReauth: Boolean,
  requestBody: ReportProductionRequest?,
): Result<ProductionsApi.ReportProductionResponseStatus> {
  try {
    run {
      // The id goes in by plain text replacement, so id "42" gives production/42/report.
      val requestConfig: HttpRequestBuilder.() -> Unit = {
        method = HttpMethod.Post
        url("production/{id}/report".replace("{id}", "$id"))
        contentType(ContentType.parse("application/json"))
        setBody(requestBody)
      }
      val request = HttpRequestBuilder().apply(requestConfig)
      val response = run {
        var authorized = false;
        if (!authorized) {
          // Authorization works on a copy, so the request only changes once authorization
          // succeeds.
          val builder = HttpRequestBuilder().takeFrom(request);
          var initialAuthError: Throwable? = null;
          api.configuration.securityClient?.also { client ->
            client.authorize(
              builder,
              SecurityScheme.OAUTH,
              listOf("user", "content:modify", "client:firstparty"),
            ).fold(
              onSuccess = {
                initialAuthError = null;
                authorized = true;
              },
              onFailure = { error ->
                initialAuthError = error;
                if (error is APIException.NotAuthenticated) {
                  // The first error is dropped, so only a failure from reauthenticate or the
                  // second authorize is reported.
                  initialAuthError = null;
                  client.reauthenticate(
                    requestData(builder),
                    SecurityScheme.OAUTH,
                    listOf("user", "content:modify", "client:firstparty"),
                  ).fold(
                    onSuccess = {
                      initialAuthError = null;
                      client.authorize(
                        builder,
                        SecurityScheme.OAUTH,
                        listOf("user", "content:modify", "client:firstparty"),
                      ).fold(
                        onSuccess = { authorized = true },
                        onFailure = { error -> initialAuthError = error },
                      )
                    },
                    onFailure = { error -> initialAuthError = error },
                  )
                }
              },
            )
          } ?: run {
            // Without a security client the request is sent as built.
            authorized = true;
          }
          if (authorized) {
            // Copies what authorization added to the copy back onto the request that will be sent.
            request.takeFrom(builder);
          } else {
            initialAuthError?.let { return Result.failure(it) };
          }
        }
        request.method = HttpMethod.Post
        HttpStatement(request, api.client).execute()
      }
      if (response.status == HttpStatusCode.Unauthorized) {
        // With reauth turned off, a 401 returns AuthenticationFailed without contacting the
        // security client.
        if (!allowsReauth) {
          return Result.failure(APIException.AuthenticationFailed(response));
        }
        val client = api.configuration.securityClient
          ?: return Result.failure(APIException.AuthenticationFailed(response));
        var reauthenticated = false;
        var initialReauthError: Throwable? = null;
        if (!reauthenticated) {
          client.reauthenticate(
            requestData(response),
            SecurityScheme.OAUTH,
            listOf("user", "content:modify", "client:firstparty"),
          ).fold(
            onSuccess = {
              initialReauthError = null;
              reauthenticated = true;
            },
            onFailure = { error -> initialReauthError = error },
          );
        };
        if (!reauthenticated) {
          // A reauthentication error takes precedence, and AuthenticationFailed with the response
          // is the fallback.
          return Result.failure(initialReauthError ?: APIException.AuthenticationFailed(response));
        }
        // Repeats the whole call with false in place of allowsReauth.
        return api.reportProduction(id, requestBody, false);
      } else if (response.status == HttpStatusCode.fromValue(204)) {
        return Result.success(
          ProductionsApi.ReportProductionResponseStatus._204,
        )
      } else if (response.status == HttpStatusCode.fromValue(400)) {
        // A 400 or 404 still counts as a success: the decoded ErrorResponse travels inside the
        // status variant, and a body that fails to decode is caught below.
        val value = response.call.body<ErrorResponse>();
        return Result.success(
          ProductionsApi.ReportProductionResponseStatus._400(
            value = value,
          )
        )
      } else if (response.status == HttpStatusCode.fromValue(404)) {
        val value = response.call.body<ErrorResponse>();
        return Result.success(
          ProductionsApi.ReportProductionResponseStatus._404(
            value = value,
          )
        )
      } else {
        // Any status other than 401, 204, 400 or 404 becomes a failure that wraps the response.
        return Result.failure(APIException.UnexpectedResponse(response))
      }
    }
  } catch (throwable: Throwable) {
    // Any throwable, including one from sending the request or decoding a body, is returned as a
    // failure rather than rethrown.
    return Result.failure(throwable)
  }
}
