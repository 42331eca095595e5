/*
 * Logs a failed updated-list-entry fetch as a warning under the FilmContext tag.
 */
package com.zalsanex.zalsanex.model

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class FetchUpdatedListEntryErrorHandler {
    suspend fun handle(e: Throwable) {
        Log.w("FilmContext", "Error fetching updated list entry".withError(e))
    }
}
