/*
 * Fetches one film collection by id and emits it on a 200 status; every other status handled here
 * is turned into a matching thrown error.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.FilmCollectionsApi
import com.zalsanex.api.model.FilmCollection
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<FilmCollection>.emitFilmCollectionDetails(id: String) {
    val api = ZalsanexAPIManager.shared().filmCollectionsAPI
    // getOrThrow rethrows a failed result, so transport errors also reach the caller's catch.
    val response = api.getFilmCollectionDetails(id, allowsReauth = true).getOrThrow()
    // Of the four statuses covered (200, 400, 403, 404), only 200 emits a value.
    when (response) {
        is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._200 -> emit(response.value)
        is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
        is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
        is FilmCollectionsApi.GetFilmCollectionDetailsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
    }
}
