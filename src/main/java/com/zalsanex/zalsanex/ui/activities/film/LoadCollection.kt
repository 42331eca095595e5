/*
 * Fetches a film collection's details and publishes it to _collection, or sends a
 * FilmCollectionLoadFailed event to _viewEvents on failure. The flow emits at most one value: a
 * 200 status yields the collection, while 400, 403 and 404 become CommonThrowable errors that
 * reach catch, as does a failed result from getOrThrow.
 */
package com.zalsanex.zalsanex.ui.activities.film

import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

internal suspend fun FilmViewModel.loadCollection(collectionId: String) {
    flow<FilmCollection> {
        val status = ZalsanexAPIManager
            .shared()
            .filmCollectionsAPI
            .getFilmCollectionDetails(collectionId)
            .getOrThrow()
        val filmCollection = when (status) {
            is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._200 -> status.value
            is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._400 ->
                throw CommonThrowable.BadRequest(status.value)
            is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._403 ->
                throw CommonThrowable.Forbidden(status.value)
            is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._404 ->
                throw CommonThrowable.NotFound(status.value)
        }
        emit(filmCollection)
    }
        .flowOn(Dispatchers.IO)
        .catch {
            _viewEvents.accept(FilmCollectionLoadFailed(it))
        }
        .collect {
            _collection.update { _ -> it }
        }
}
