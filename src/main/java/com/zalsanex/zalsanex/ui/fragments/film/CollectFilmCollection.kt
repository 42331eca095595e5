/*
 * Fetches a film collection on the IO dispatcher and stores it in view-model state; any failure is
 * routed to a view event instead.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.FilmCollection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

suspend fun FilmViewModel.collectFilmCollection(id: String) {
    // The catch comes after flowOn, so it also receives errors thrown while fetching on IO.
    flow<FilmCollection> { emitFilmCollectionDetails(id) }
        .flowOn(Dispatchers.IO)
        .catch { onFilmCollectionLoadFailed(it) }
        .collect(FilmCollectionStateCollector(this))
}
