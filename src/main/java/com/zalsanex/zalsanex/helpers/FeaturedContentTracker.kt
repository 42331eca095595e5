/*
 * Visits a site link by requesting it and following its redirects by hand, so that accepts checks
 * every hop before the request goes out. The client that createClient builds turns off automatic
 * redirects, cookies, authentication and connection retries. close also closes a client that was
 * passed in, so the tracker is finished after it.
 */
package com.zalsanex.zalsanex.helpers

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpHeaders
import okhttp3.Authenticator
import okhttp3.CookieJar
import java.net.URI
import java.util.concurrent.CancellationException

class FeaturedContentTracker(
    private val siteUrl: String,
    private val client: HttpClient = createClient(),
) : AutoCloseable {
    suspend fun record(url: String?) {
        if (url == null) return
        var currentUrl: String = url
        // Follow at most four redirects, staying on the site's own origin
        repeat(4) {
            try {
                // This check runs on each pass, so a redirect that leaves the site's origin ends
                // the loop before the new URL is requested.
                if (!accepts(currentUrl, siteUrl)) return
                val response = client.prepareGet(currentUrl) {
                    headers.append(HttpHeaders.UserAgent, "Zalsanex")
                }.execute()
                // Any other status, such as 200 or 404, ends the chain there.
                if (response.status.value !in setOf(301, 302, 303, 307, 308)) return
                val location = response.headers[HttpHeaders.Location] ?: return
                currentUrl = URI(currentUrl).resolve(location).toString()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                return
            }
        }
    }

    override fun close() {
        client.close()
    }

    companion object {
        private fun createClient(): HttpClient = HttpClient(OkHttp) {
            // This must stay false, because record has to see each 3xx response to check its
            // Location.
            followRedirects = false
            install(HttpTimeout) {
                requestTimeoutMillis = 10_000
            }
            engine {
                config {
                    cookieJar(CookieJar.NO_COOKIES)
                    authenticator(Authenticator.NONE)
                    proxyAuthenticator(Authenticator.NONE)
                    retryOnConnectionFailure(false)
                }
            }
        }

        internal fun accepts(url: String, siteUrl: String): Boolean {
            return try {
                val candidate = URI(url)
                val site = URI(siteUrl)
                val scheme = candidate.scheme?.lowercase()
                val defaultPort = if (scheme == "https") 443 else 80
                scheme in setOf("http", "https") &&
                    scheme == site.scheme?.lowercase() &&
                    candidate.host != null &&
                    candidate.host.equals(site.host, ignoreCase = true) &&
                    candidate.rawUserInfo == null &&
                    (if (candidate.port == -1) defaultPort else candidate.port) ==
                    (if (site.port == -1) defaultPort else site.port)
            } catch (_: Exception) {
                false
            }
        }
    }
}
