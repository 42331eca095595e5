/*
 * Logs a failed updated-film fetch as a warning under the FilmContext tag, formatted through
 * withError.
 */
package com.zalsanex.zalsanex.model

import android.util.Log
import com.zalsanex.zalsanex.api.extensions.withError

internal class FetchUpdatedFilmErrorHandler {
    suspend fun handle(e: Throwable) {
        Log.w("FilmContext", "Error fetching updated film".withError(e))
    }
}
