package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberSettingsUpdateResponse
import com.zalsanex.api.security.requestData
import com.zalsanex.api.security.SecurityScheme
import com.zalsanex.api.support.APIException

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.util.reflect.TypeInfo

import kotlin.Result
import kotlin.reflect.typeOf

import kotlinx.coroutines.coroutineScope

class MeApi(
    public override val configuration: ApiConfiguration,
    public override val client: io.ktor.client.HttpClient
) : API by APIImp {
    /**
     * Updates the member's settings with PATCH on "me" and needs the "user:owner" and
     * "profile:modify" OAuth scopes.
     */
    public suspend fun update(
        requestBody: MemberSettingsUpdateRequest?,
        allowsReauth: Boolean
    ): Result<UpdateResponseStatus> = coroutineScope {
        try {
            val response = client.prepareRequest {
                method = io.ktor.http.HttpMethod.Patch
                url("me")
                contentType(io.ktor.http.ContentType.parse("application/json"))
                // A null request sends NullBody but keeps the nullable request type, so
                // serialization still knows the declared type.
                if (requestBody == null) {
                    body = NullBody
                    bodyType = TypeInfo(MemberSettingsUpdateRequest::class, typeOf<MemberSettingsUpdateRequest?>())
                }

                else if (requestBody is io.ktor.http.content.OutgoingContent)  {
                    body = requestBody
                    bodyType = null
                }

                else  {
                    body = requestBody
                    bodyType = TypeInfo(MemberSettingsUpdateRequest::class, typeOf<MemberSettingsUpdateRequest?>())
                }
                var securitySatisfied = false
                var securityError: Throwable? = null
                run {
                    // Authorization works on a copy so a failed attempt leaves the real builder
                    // untouched; the copy is applied back only when every step succeeded.
                    val prospectiveRequest = HttpRequestBuilder().takeFrom(this)
                    val securityClient = configuration.securityClient
                    if (securityClient != null) {
                        val scopes = listOf("user:owner", "profile:modify")
                        val error = securityClient.authorize(
                            prospectiveRequest,
                            SecurityScheme.OAUTH,
                            scopes
                        ).exceptionOrNull()
                        // An unauthenticated result gets one reauthentication and a second
                        // authorize; any other error fails the call with no retry.
                        if (error is APIException.NotAuthenticated) {
                            val reauthRequest = prospectiveRequest.requestData()
                            val reauthResult = securityClient.reauthenticate(
                                reauthRequest,
                                SecurityScheme.OAUTH,
                                scopes
                            )

                            reauthResult.onFailure {
                                securityError = it
                            }.onSuccess {
                                val secondAuth = securityClient.authorize(
                                    prospectiveRequest,
                                    SecurityScheme.OAUTH,
                                    scopes
                                )

                                secondAuth.onFailure {
                                    securityError = it
                                }
                            }

                        } else if (error != null) {
                            securityError = error
                        }
                    }
                    // Apply the authorized request only when no step failed
                    if (securityError == null) {
                        securitySatisfied = true
                        takeFrom(prospectiveRequest)
                    }
                }
                if (!securitySatisfied) {
                    // Returns from the whole coroutineScope before execute, so no request is sent
                    // when authorization failed.
                    securityError?.let { return@coroutineScope Result.failure(it) }
                }

                // The method is set again after takeFrom, which may have replaced it with whatever
                // the authorized copy held.
                method = io.ktor.http.HttpMethod.Patch
            }.execute()

            // A 401 is handled before the status table, so it never reaches UnexpectedResponse.
            if (response.status == io.ktor.http.HttpStatusCode.Unauthorized) {
                if (!allowsReauth) {
                    return@coroutineScope Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                }
                // Without a security client there is nothing to reauthenticate with, so the 401 is
                // reported as AuthenticationFailed.
                val client = configuration.securityClient ?: return@coroutineScope Result.failure(com.zalsanex.api.support.APIException.AuthenticationFailed(response))
                val requestData = response.requestData()
                val result = client.reauthenticate(requestData, com.zalsanex.api.security.SecurityScheme.OAUTH, listOf("user:owner", "profile:modify"))
                // A failed Result always holds an exception, so the non-null assertion cannot
                // throw here.
                if (result.isFailure) return@coroutineScope Result.failure(result.exceptionOrNull()!!)
                // Retries once with allowsReauth false, so a second 401 returns
                // AuthenticationFailed instead of looping.
                return@coroutineScope update(requestBody, false)
            }

            // Only 200, 400 and 403 map to a success value; 400 and 403 carry the server's
            // ErrorResponse, and any other status becomes UnexpectedResponse.
            when (response.status) {
                io.ktor.http.HttpStatusCode.fromValue(200) -> Result.success(UpdateResponseStatus._200(response.call.bodyNullable(TypeInfo(MemberSettingsUpdateResponse::class, typeOf<MemberSettingsUpdateResponse>())) as MemberSettingsUpdateResponse))
                io.ktor.http.HttpStatusCode.fromValue(400) -> Result.success(UpdateResponseStatus._400(response.call.bodyNullable(TypeInfo(ErrorResponse::class, typeOf<ErrorResponse>())) as ErrorResponse))
                io.ktor.http.HttpStatusCode.fromValue(403) -> Result.success(UpdateResponseStatus._403(response.call.bodyNullable(TypeInfo(ErrorResponse::class, typeOf<ErrorResponse>())) as ErrorResponse))
                else -> Result.failure(com.zalsanex.api.support.APIException.UnexpectedResponse(response))
            }
        } catch (ex: Throwable) {
            // Every throwable, including network and body decoding errors, is returned as a
            // failure instead of thrown.
            Result.failure(ex)
        }
    }


    /**
    * Response type for update
    */
    public sealed class UpdateResponseStatus {
        /**
        * Response for status 200
        */
        public data class _200(
            val response: MemberSettingsUpdateResponse
        ) : UpdateResponseStatus()


        /**
        * Response for status 400
        */
        public data class _400(
            val response: ErrorResponse
        ) : UpdateResponseStatus()


        /**
        * Response for status 403
        */
        public data class _403(
            val response: ErrorResponse
        ) : UpdateResponseStatus()

    }
}
