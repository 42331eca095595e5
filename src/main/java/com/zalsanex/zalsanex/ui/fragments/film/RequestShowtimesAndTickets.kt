/*
 * Queries a showtime-check URL and sets the tickets UI either to the plain tickets link or to a
 * link with a widget referrer that marks nearby sessions as found. execute blocks the calling
 * thread. Parse failures are logged and treated as no sessions, while exceptions leave the UI
 * state unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import com.zalsanex.api.model.Link
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun FilmViewModel.requestShowtimesAndTickets(checkUrl: String, ticketsLink: Link) {
    val client = OkHttpClient()
    val request = Request.Builder().url(checkUrl).get().build()

    try {
        val httpResponse = client.newCall(request).execute()
        val ticketsUrl = ticketsLink.url.toString()
        val responseBody = httpResponse.body?.string()
        // A missing body or undecodable JSON yields null, which leads to the no-sessions branch;
        // unknown keys are ignored.
        val showtimeResponse = if (responseBody == null) null else try {
            Json {
                ignoreUnknownKeys = true
            }.decodeFromString<ShowtimeResponse>(responseBody)
        } catch (e: Throwable) {
            Log.e("🎬 Film VM", "Error occurred while parsing showtimes and tickets response", e)
            null
        }

        // A non-2xx status, an unparsed body or success false each fall back to the plain tickets
        // URL with nearbySessionsFound false.
        if (!httpResponse.isSuccessful || showtimeResponse == null || !showtimeResponse.success) {
            _ticketsUI.update {
                ShowtimesAndTicketsUI(
                    url = ticketsUrl,
                    nearbySessionsFound = false
                )
            }
        } else {
            // The widget URL is form-encoded into an r query parameter, so "x y" becomes "?r=x+y";
            // a null widget URL adds nothing.
            val referrerQuery = showtimeResponse.widgetUrl.let {
                if (it == null) "" else "?r=${URLEncoder.encode(it, "UTF-8")}";
            }
            val widgetTicketsUrl = ticketsUrl + referrerQuery
            _ticketsUI.update {
                ShowtimesAndTicketsUI(
                    url = widgetTicketsUrl,
                    nearbySessionsFound = true
                )
            }
        }
    } catch (e: IOException) {
        Log.d("🎬 Film VM", "Error occurred while fetching showtimes and tickets information nearby.")
    } catch (e: Exception) {
        Log.d("🎬 Film VM", "Error occurred while parsing nearby showtimes and tickets response object: " + e)
    }
}
