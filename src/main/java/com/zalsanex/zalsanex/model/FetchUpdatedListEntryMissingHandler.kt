/*
 * Handles a missing list entry in the API response.
 */
package com.zalsanex.zalsanex.model

import android.util.Log
import java.util.NoSuchElementException

internal class FetchUpdatedListEntryMissingHandler {
    suspend fun handle(e: Throwable) {
        // Only a NoSuchElementException produces a warning; any other throwable passes through
        // silently without logging.
        when(e) {
            is NoSuchElementException -> {
                Log.w("FilmContext", "Attempted fetching an updated list entry from the API, but there was no such an entry in the API response.")
            }
        }
    }
}
