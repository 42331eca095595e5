/*
 * Builds a flow that pairs the film's treasure hunt item with the drawable loaded from imageUrl;
 * each private helper wraps one task call in a flow that emits once.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.graphics.drawable.Drawable

import com.zalsanex.api.model.TreasureHuntItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

private inline fun FilmViewModel.treasureHuntItem(
    filmId: String
): Flow<TreasureHuntItem> = flow { emit(treasureHuntItemTask(filmId)) }

private inline fun FilmViewModel.treasureHuntItemImage(url: String): Flow<Drawable> =
    flow { emit(treasureHuntItemImageTask(url)) }

/**
 * combine emits the pair only after both flows have emitted, and an exception from either task
 * ends it.
 */
internal fun FilmViewModel.treasureHuntItemAndImage(filmId: String, imageUrl: String) =
    combine(treasureHuntItem(filmId), treasureHuntItemImage(imageUrl), ::Pair)
