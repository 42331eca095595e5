/*
 * Runs a status check over HTTP that cannot overlap with itself and reports outages through a
 * callback. The companion keeps one instance made by initialise, and the public checkStatus hands
 * off to it. The private checkStatus first claims a flag on the main dispatcher. It then fetches
 * and decodes a JSON status document on the IO dispatcher and finally clears the flag so the next
 * check can run. The error callback fires when the body reports not ok, when the code is not 200,
 * or when the request or decoding throws.
 */
package com.zalsanex.zalsanex.api.utilities

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class SystemStatusManager private constructor(
    private val onDisplayError: (String?) -> Unit
) {
    companion object {
        private var instance: SystemStatusManager? = null
        
        /**
         * Only the first call creates the instance, so later callbacks are ignored for the life of
         * the process.
         */
        fun initialise(onDisplayError: (String?) -> Unit) {
            if (instance == null) {
                instance = SystemStatusManager(onDisplayError)
            }
        }
        
        suspend fun checkStatus() {
            Log.d("SystemStatusManager", "Status Check Requested")
            // Does nothing when initialise has not run yet.
            instance?.checkStatus()
        }
    }

    /**
     * A JVM system property overrides the default endpoint; it is read once, when the instance is
     * built.
     */
    private val route = System.getProperty("zalsanex.status.url") ?: "https://status.zalsanex.com/status.json"
    /**
     * True while a check is in flight; it is read and written only on the main dispatcher.
     */
    private var isChecking = false
    
    /**
     * Built on the first check and reused by every later one.
     */
    private val httpClient: HttpClient by lazy {
        HttpClient(OkHttp) {
            install(ContentNegotiation) {
                json()
            }
        }
    }

    /**
     * Matches a body shaped like {"status":{"ok":false,"description":"..."}}.
     */
    @Serializable
    data class StatusResponse(val status: StatusContent)

    @Serializable
    data class StatusContent(val ok: Boolean, val description: String?)

    private suspend fun checkStatus() {
        // Check if already checking status
        val shouldProceed = withContext(Dispatchers.Main) {
            if (!isChecking) {
                isChecking = true
                true
            } else {
                false
            }
        }
        
        if (!shouldProceed) return

        Log.d("SystemStatusManager", "Start status check")
        
        // Execute network request on IO dispatcher
        try {
        withContext(Dispatchers.IO) {
            runCatching {
                val request = HttpRequestBuilder().apply {
                    url(route)
                    method = HttpMethod.Get
                }

                val statement = HttpStatement(request, httpClient)
                val response: HttpResponse = statement.execute()

                Log.d("SystemStatusManager", "Received response: ${response.status}")

                // Only 200 is decoded; a 503, for example, sends "503. Please try again later." to
                // the callback.
                when (response.status) {
                    HttpStatusCode.OK -> {
                        val statusResponse = response.body<StatusResponse>()
                        if (!statusResponse.status.ok) {
                            Log.w("SystemStatusManager", "ZALSANEX IS DOWN: ${statusResponse.status.description}")
                            // The description may be null and is passed on unchanged.
                            onDisplayError(statusResponse.status.description)
                        } else {
                            Log.d("SystemStatusManager", "Zalsanex is still up and running.")
                        }
                    }
                    else -> {
                        Log.w("SystemStatusManager", "Unexpected status code: ${response.status}")
                        onDisplayError("${response.status.value}. Please try again later.")
                    }
                }
            // Handle any exceptions
            }.onFailure { error ->
                Log.e("SystemStatusManager", "Error checking status: ${error.message}")
                // Any exception, including a failure to decode a 200 body, ends up here with this
                // fixed message.
                onDisplayError("Unable to connect to Zalsanex. Please check your internet connection or try again later.")
            }
        }
        } finally {
        // Reset isChecking flag on main thread
        withContext(NonCancellable + Dispatchers.Main) {
            // Runs after the IO block whatever its outcome, because runCatching catches request
            // and parsing failures. It also runs when the IO block is cancelled, so later checks
            // are not blocked.
            isChecking = false
        }
        }
    }
}
