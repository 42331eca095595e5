/*
 * Sends a JSON POST to the analytics launch endpoint through the configuration's shared HTTP
 * client and turns the reply into a sealed status type. The call runs on the IO dispatcher inside
 * runCatching, so network errors and unexpected statuses come back as a failed Result rather than
 * being thrown.
 */
package com.zalsanex.api

import com.zalsanex.api.model.ErrorResponse
import com.zalsanex.api.model.LaunchRequest
import com.zalsanex.api.support.APIException
import com.zalsanex.api.support.Configuration

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class AnalyticsApi(public val configuration: Configuration) {

    private val client: HttpClient = configuration.client

    public suspend fun launch(
        requestBody: LaunchRequest? = null,
        allowsReauth: Boolean = true,
    ): Result<LaunchResponseStatus> = withContext(Dispatchers.IO) { runCatching {
        val response = client.request {
            method = HttpMethod.Post
            url("analytics/launch")
            contentType(ContentType.parse("application/json"))

            setBody(requestBody)
            method = HttpMethod.Post
        }
        when {
            // Only 204 and 400 succeed; a 400 body is decoded as ErrorResponse, and any other
            // status fails the Result with UnexpectedResponse.
            response.status == HttpStatusCode.fromValue(204) -> LaunchResponseStatus._204
            response.status == HttpStatusCode.fromValue(400) -> LaunchResponseStatus._400(response.call.body())
            else -> throw APIException.UnexpectedResponse(response)
        }
    } }

    public sealed class LaunchResponseStatus {

        public object _204 : LaunchResponseStatus() {

            override fun toString(): String = "204"

            /**
             * Any _204 equals any other _204, which keeps equals consistent with the fixed hash
             * code below.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is _204) return false

                return true
            }

            override fun hashCode(): Int {
                return 1888233810
            }
        }
        public data class _400(val value: ErrorResponse) : LaunchResponseStatus() {

            /**
             * Prints the status code rather than the class name.
             */
            override fun toString(): String = "400(value=$value)"
        }
    }
}
