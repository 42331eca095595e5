/*
 * Defines a view event that carries the error from a failed film collection load.
 */
package com.zalsanex.zalsanex.ui.activities.film

data class FilmCollectionLoadFailed(val error: Throwable): FilmViewEvent()
