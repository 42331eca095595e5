/*
 * Batches analytics events into one JSON array and posts it to the configured URL, with the
 * default URL as a fallback. The work runs on a single-threaded IO dispatcher, so `pendingEvents`
 * is only touched by one coroutine at a time. Any failed batch is kept and merged into the next
 * `log` call.
 */
package com.melrelix.playwiresdk.analytics.ramp

import com.melrelix.playwiresdk.config.PWAnalyticsSettings
import com.melrelix.playwiresdk.launch
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

internal class RampAnalyticsNetworkClient private constructor() {

    companion object {
        val shared = RampAnalyticsNetworkClient()

        private const val MAX_QUEUE_SIZE = 100
    }

    /**
     * A `PWAnalyticsSettings` instance used to configure the analytics network client.
     */
    var settings: PWAnalyticsSettings? = null

    private val client = HttpClient(Android) {
        // Non-2xx responses then throw from `post`, landing in the catch below like any other
        // failure.
        expectSuccess = true
    }
    private val pendingEvents = mutableListOf<AnalyticsEvent>()
    private val serialDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Sends event data over to Ramp using the given list of available events.
     * @param events A list of `AnalyticsEvent` objects to be sent to Ramp.
     */
    fun log(events: List<AnalyticsEvent>) {
        // This only returns early when settings exist and are disabled. With null settings the
        // launch still runs, then throws inside and requeues the events.
        settings.let { settings ->
            if (settings != null && !settings.enabled) return
        }

        launch(serialDispatcher) {
            // Older retried events go first so order is kept. The queue is cleared because a
            // failure re-adds the whole merged list.
            val finalEvents = pendingEvents + events
            pendingEvents.clear()

            try {
                val settings = this@RampAnalyticsNetworkClient.settings
                    ?: throw Exception("Missing analytics settings")

                val urlString = settings.url ?: PWAnalyticsSettings.DEFAULT_URL
                val samplingRate = settings.samplingRate ?: PWAnalyticsSettings.DEFAULT_SAMPLING_RATE
                // Events without a ticket are always sent. With rate 0.05, a ticket of 0.03 is
                // kept and 0.07 is dropped.
                val filteredEvents = finalEvents.filter { event -> event.samplingTicket?.let { it < samplingRate } ?: true }

                // This skips the request without requeueing, since nothing is left to send.
                if (filteredEvents.isEmpty()) return@launch

                val jsonBody = JSONArray(
                    filteredEvents.map { JSONObject(it.data) }
                ).toString()
                val response = client.post(urlString) {
                    headers {
                        append(HttpHeaders.ContentType, "application/json; charset=utf-8")
                    }
                    setBody(jsonBody)
                }

                if (response.status.value !in 200..299) {
                    throw Exception("Bad server response")
                }
            } catch (e: Exception) {
                // Missing settings, network errors and bad status all requeue the unfiltered
                // merged list.
                enqueuePendingEvents(finalEvents)
            }
        }
    }

    private fun enqueuePendingEvents(events: List<AnalyticsEvent>) {
        pendingEvents.addAll(events)
        // The oldest entries are dropped first. For example, 95 pending plus 10 new gives 105, so
        // the first 5 are removed.
        if (pendingEvents.size > MAX_QUEUE_SIZE)
            pendingEvents.subList(0, pendingEvents.size - MAX_QUEUE_SIZE).clear()
    }

}
