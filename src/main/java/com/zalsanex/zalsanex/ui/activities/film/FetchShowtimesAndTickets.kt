/*
 * Sends a blocking GET to checkURL, decodes the body as a ShowtimeResponse and publishes a tickets
 * UI state to _ticketsUI. A successful, success-flagged reply yields the tickets link with the
 * encoded widget URL appended, marked true; any other reply yields the bare link marked false.
 * Network and decoding failures are only logged and leave _ticketsUI unchanged.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.util.Log
import com.zalsanex.api.model.Link
import com.zalsanex.zalsanex.ui.fragments.film.ShowtimeResponse
import com.zalsanex.zalsanex.ui.fragments.film.ShowtimesAndTicketsUI
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal suspend fun FilmViewModel.fetchShowtimesAndTickets(checkURL: String, ticketsLink: Link) {
    val request: Request = Request.Builder()
        .url(checkURL)
        .get()
        .build()
    try {
        // execute() blocks the calling thread until the reply arrives, and the body is consumed
        // once by string().
        val response: Response = OkHttpClient().newCall(request).execute()
        val url = ticketsLink.url.toString()
        val showtimeResponse: ShowtimeResponse? = response.body?.string()?.let {
            // ignoreUnknownKeys lets extra JSON fields pass; a malformed body throws and is logged
            // by the generic catch.
            Json { ignoreUnknownKeys = true }.decodeFromString<ShowtimeResponse>(it)
        }
        if (response.isSuccessful && (showtimeResponse != null && showtimeResponse.success)) {
            // The widget URL is passed on to the tickets link as the "r" query parameter
            val encodedWidgetUrl = showtimeResponse.widgetUrl?.let { URLEncoder.encode(it, "UTF-8") }
            // When widgetUrl is null the suffix is empty, so urlString equals the tickets link
            // unchanged.
            val urlString = url + encodedWidgetUrl?.let { "?r=$it" }.orEmpty()
            _ticketsUI.update { ShowtimesAndTicketsUI(urlString, true) }
        } else {
            _ticketsUI.update { ShowtimesAndTicketsUI(url, false) }
        }
    } catch (e: IOException) {
        Log.d("🎬 Film VM", "Error occurred while fetching showtimes and tickets information nearby.")
    } catch (e: Exception) {
        Log.d("🎬 Film VM", "Error occurred while parsing nearby showtimes and tickets response object: $e")
    }
}
