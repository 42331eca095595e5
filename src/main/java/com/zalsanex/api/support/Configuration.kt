/*
 * Holds the settings for API calls and builds an OkHttp-backed Ktor client from them as soon as
 * the object is constructed. The base path becomes the default request URL, the caller's hooks can
 * adjust the engine and JSON settings, and JSON content negotiation is installed.
 */
package com.zalsanex.api.support

import com.zalsanex.api.security.SecurityClient

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

import kotlin.time.Duration

data class Configuration(
    val basePath: String? = null,
    var securityClient: SecurityClient? = null,
    val timeoutInterval: Duration = Duration.parse("30s"),
    val finalizeRequestBlock: ((HttpRequestBuilder) -> Unit)? = null,
    val httpClientConfig: ((HttpClientConfig<OkHttpConfig>) -> Unit)? = null,
    val jsonBuilder: (JsonBuilder.() -> Unit)? = null,
) {
    internal val client: HttpClient = HttpClient(OkHttp) {
        basePath?.let { basePath ->
            val host = if (basePath.endsWith("/")) basePath else "$basePath/"
            defaultRequest {
                url(host)
            }
        }
        httpClientConfig?.invoke(this)

        install(ContentNegotiation) {
            json(Json {
                jsonBuilder?.invoke(this)
                // Set after the caller's builder runs, so encodeDefaults stays false even if
                // jsonBuilder turns it on.
                encodeDefaults = false
            })
        }
    }
}
