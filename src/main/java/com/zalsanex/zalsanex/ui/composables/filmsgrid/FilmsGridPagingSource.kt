/*
 * Loads pages of films for a grid and pairs each film with the given member's relationship to it.
 * A load builds the request from the builder with the paging key as cursor and calls the films
 * API. It turns each non-200 status into an exception, then looks up every film's relationship
 * concurrently and waits for all of them. Paging only moves forward, following the cursor the
 * response returns. A failed films call makes the whole page an error, but a failed relationship
 * lookup only leaves that film's relationship null.
 */
package com.zalsanex.zalsanex.ui.composables.filmsgrid

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ProductionsApi
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.IProductionRelationship
import com.zalsanex.api.model.ProductionRelationship
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class FilmsGridPagingSource(
    private val requestBuilder: FilmsRequestBuilder,
    private val memberId: String,
) : PagingSource<String, FilmProductionRelationship>() {

    companion object {
        private const val TAG = "FilmsGridPagingSource"
    }

    override suspend fun load(
        params: LoadParams<String>,
    ): LoadResult<String, FilmProductionRelationship> {
        // A null key passes straight through as a null cursor in the request.
        val cursor = params.key
        val loadSize = params.loadSize
        // The built request keeps its filters. Only the cursor and the page size are overridden
        // for each load.
        val request = requestBuilder.build().value.copy(
            cursor = cursor,
            perPage = loadSize,
        )
        return try {
            // On a failed call, refresh the system status before rethrowing
            val status = ZalsanexAPIManager.shared().filmsAPI.films(request)
                .getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    // The rethrown error is caught by the outer catch and becomes a
                    // LoadResult.Error.
                    throw error
                }
            val response = when (status) {
                is FilmsApi.FilmsResponseStatus._200 -> status.value
                is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }

            // Each film on the page gets its own concurrent lookup, so a page of 20 films sends 20
            // relationship requests. awaitAll keeps the films' original order. fetchRelationship
            // catches its own errors, so one failed lookup does not cancel the rest.
            val items = coroutineScope {
                response.items.map { film ->
                    async {
                        FilmProductionRelationship(
                            film = film,
                            relationship = fetchRelationship(film),
                        )
                    }
                }.awaitAll()
            }

            // With prevKey null, nothing loads before a page. A null nextKey in the response tells
            // Paging there are no more pages.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = response.next,
            )
        } catch (throwable: Throwable) {
            Log.w(TAG, "Error loading films page".withError(throwable))
            LoadResult.Error(throwable)
        }
    }

    /**
     * Returning null means a refresh calls load with a null key, which sends no cursor, instead of
     * resuming near the scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, FilmProductionRelationship>): String? = null

    private suspend fun fetchRelationship(film: FilmSummary): IProductionRelationship? {
        return try {
            // On a failed call, refresh the system status before rethrowing
            val status = ZalsanexAPIManager.shared()
                .productionsAPI
                .getMemberRelationship(film.id, memberId)
                .getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
            // The four known relationship variants unwrap to their inner value. Unknown becomes
            // null, the same as a failed lookup.
            when (status) {
                is ProductionsApi.GetMemberRelationshipResponseStatus._200 -> when (val value = status.value) {
                    is ProductionRelationship.FilmRelationship -> value.value
                    is ProductionRelationship.EpisodeRelationship -> value.value
                    is ProductionRelationship.ShowRelationship -> value.value
                    is ProductionRelationship.SeasonRelationship -> value.value
                    is ProductionRelationship.Unknown -> null
                }
                is ProductionsApi.GetMemberRelationshipResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                is ProductionsApi.GetMemberRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
            }
        } catch (throwable: Throwable) {
            // The error is logged at debug level and swallowed, so the film still appears, only
            // without a relationship.
            Log.d(TAG, "Error fetching relationship for member $memberId".withError(throwable))
            null
        }
    }
}
