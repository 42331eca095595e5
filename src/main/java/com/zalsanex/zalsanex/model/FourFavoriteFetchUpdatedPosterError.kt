/*
 * Logs a warning tagged FilmContext, with the error appended, when the four-favourite refresh
 * fails.
 */
package com.zalsanex.zalsanex.model

import android.util.Log

import com.zalsanex.zalsanex.api.extensions.withError

internal fun fourFavoriteFetchUpdatedPosterError(e: Throwable) {
    Log.w("FilmContext", "Error fetching updated four favourite film".withError(e))
}
