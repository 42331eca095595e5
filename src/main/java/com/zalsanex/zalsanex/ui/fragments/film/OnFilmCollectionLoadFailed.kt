/*
 * Reports a film collection load failure to the view as an event.
 */
package com.zalsanex.zalsanex.ui.fragments.film

fun FilmViewModel.onFilmCollectionLoadFailed(e: Throwable) {
    _viewEvents.accept(FilmCollectionLoadFailed(e))
}
