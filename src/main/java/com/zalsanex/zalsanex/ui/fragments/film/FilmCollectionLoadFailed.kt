/*
 * Event that carries the error from a failed film collection load.
 */
package com.zalsanex.zalsanex.ui.fragments.film

data class FilmCollectionLoadFailed(val error: Throwable) : FilmViewEvent()
