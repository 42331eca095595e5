/*
 * Logs a failed updated log-entry fetch at debug level, not warning, under FilmContext.
 */
package com.zalsanex.zalsanex.model

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class FilmLogEntryErrorHandler {
    suspend fun handle(e: Throwable) {
        Log.d("FilmContext", "Error fetching updated log entry".withError(e))
    }
}
