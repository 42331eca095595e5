/*
 * Awaits the film-page requests that the caller has already started, in a fixed order, and passes
 * one FilmResults to handleContents. The film and its statistics are required. The optional
 * friends' statistics, watched-by, watchlisted-by and own-relationship requests count only when a
 * Deferred is supplied. If any of these fails, the load logs a warning, emits FilmLoadFailed and
 * stops. A failed call-to-actions or video store request is only logged, and an empty list or null
 * is used in its place.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log

import com.zalsanex.api.model.CallToAction
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.FriendFilmRelationshipsResponse
import com.zalsanex.api.model.MemberFilmRelationshipsResponse
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A null optional argument means that request was not made, and its field in FilmResults stays
 * null. scope launches the call-to-actions request.
 */
internal suspend fun FilmViewModel.loadContentResults(
    scope: CoroutineScope,
    id: String,
    filmResult: Deferred<Result<Film>>,
    filmStatisticsResult: Deferred<Result<FilmStatistics>>,
    friendsFilmStatisticsResult: Deferred<Result<FilmStatistics>>?,
    watchedByResult: Deferred<Result<FriendFilmRelationshipsResponse>>?,
    watchlistedByResult: Deferred<Result<MemberFilmRelationshipsResponse>>?,
    myRelationshipResult: Deferred<Result<FilmRelationship>>?,
) {
    // The film is awaited first because the call-to-actions decision depends on it. If it fails,
    // nothing else is awaited.
    val filmRequestResult = filmResult.await()
    val filmRequestError = filmRequestResult.exceptionOrNull()
    if (filmRequestError != null) {
        Log.w("\uD83C\uDFAC Film VM", "Request to fetch film data failed".withError(filmRequestError))
        _viewEvents.accept(FilmLoadFailed(filmRequestError))
        return
    }

    val film: Film = filmRequestResult.getOrThrow()

    // The request starts here, before the other awaits, so it overlaps them, and it is awaited
    // only near the end. A film without call to actions makes no request.
    val callToActionsResult: Deferred<Result<List<CallToAction>>>? = when (film.anyCallToActions) {
        true -> scope.async {
            this@loadContentResults.fetchCallToActions(id)
        }
        else -> null
    }

    val filmStatisticsRequestResult = filmStatisticsResult.await()
    val filmStatisticsError = filmStatisticsRequestResult.exceptionOrNull()
    if (filmStatisticsError != null) {
        Log.w("\uD83C\uDFAC Film VM", "Request to fetch film statistics data failed".withError(filmStatisticsError))
        _viewEvents.accept(FilmLoadFailed(filmStatisticsError))
        return
    }

    val filmStatistics = filmStatisticsRequestResult.getOrThrow()

    // run is inline, so this return leaves loadContentResults itself. Any failed optional request
    // therefore skips handleContents.
    val friendsFilmStatisticsRequestResult = friendsFilmStatisticsResult?.run {
        val request = await()
        val error = request.exceptionOrNull()
        if (error != null) {
            Log.w("\uD83C\uDFAC Film VM", "Request to fetch friends' statistics data failed".withError(error))
            _viewEvents.accept(FilmLoadFailed(error))
            return
        }
        request.getOrThrow()
    }
    val friendsFilmStatistics = friendsFilmStatisticsRequestResult ?: null

    val watchedByRequestResult = watchedByResult?.run {
        val request = await()
        val error = request.exceptionOrNull()
        if (error != null) {
            Log.w("\uD83C\uDFAC Film VM", "Request to fetch watched by data failed".withError(error))
            _viewEvents.accept(FilmLoadFailed(error))
            return
        }
        request.getOrThrow()
    }
    // Keeps only entries whose relationship is marked watched. For example, three returned friends
    // with two who watched gives a list of two.
    val watchedBy = watchedByRequestResult?.items?.filter { it.relationship.watched }

    val watchlistedByRequestResult = watchlistedByResult?.run {
        val request = await()
        val error = request.exceptionOrNull()
        if (error != null) {
            Log.w("\uD83C\uDFAC Film VM", "Request to fetch watchlisted data about film $id failed".withError(error))
            _viewEvents.accept(FilmLoadFailed(error))
            return
        }
        request.getOrThrow()
    }
    val watchlistedBy = watchlistedByRequestResult?.items

    val myRelationshipRequestResult = myRelationshipResult?.run {
        val request = await()
        val error = request.exceptionOrNull()
        if (error != null) {
            Log.w("\uD83C\uDFAC Film VM", "Request to fetch my relationship data about film $id failed".withError(error))
            _viewEvents.accept(FilmLoadFailed(error))
            return
        }
        request.getOrThrow()
    }
    val myRelationship = myRelationshipRequestResult

    // Fetched only for a film in the video store that the current member can access, and awaited
    // inline. The result is the first product whose filmId equals id, or null if none matches.
    val videoStoreProduct = when {
        film.inVideoStore && CurrentMemberManager.canAccessVideoStore -> {
            fetchVideoStoreProduct(id).let { result ->
                when (result.exceptionOrNull()) {
                    null -> result.getOrThrow()
                        .items.firstOrNull { product -> product.filmId == id }
                    else -> {
                        Log.w(
                            "\uD83C\uDFAC Film VM",
                            "Request to fetch video store products for film $id failed"
                                .withError(result.exceptionOrNull()!!)
                        )
                        // A failed product request is not fatal, and the page loads without a
                        // product.
                        null
                    }
                }
            }
        }
        else -> null
    }

    // Both a skipped request and a failed one give an empty list, so FilmResults always receives a
    // non-null list.
    val callToActions = when (callToActionsResult) {
        null -> listOf()
        else -> callToActionsResult
            .await()
            .let {
                if (it.isFailure) {
                    Log.w(
                        "\uD83C\uDFAC Film VM",
                        "Request to fetch call to actions for film $id failed"
                            .withError(it.exceptionOrNull()!!)
                    )
                    listOf()
                } else {
                    it.getOrThrow()
                }
            }
    }

    // Reached only when the film, its statistics and every supplied optional request succeeded.
    handleContents(
        FilmViewModel.FilmResults(
            film = film,
            filmStatistics = filmStatistics,
            friendsStatistics = friendsFilmStatistics,
            watchedBy = watchedBy,
            watchlisted = watchlistedBy,
            myRelationship = myRelationship,
            videoStoreProduct = videoStoreProduct,
            callToActions = callToActions
        )
    )
}
