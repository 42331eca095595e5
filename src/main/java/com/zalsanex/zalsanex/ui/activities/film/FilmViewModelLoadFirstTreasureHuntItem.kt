/*
 * Fetches the film's single treasure hunt item, sending failures to treasureHuntCatch and the
 * result to the collector.
 */
package com.zalsanex.zalsanex.ui.activities.film

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun FilmViewModel.loadFirstTreasureHuntItem(filmId: String) {
    flow { emit(treasureHuntItemTask(filmId)) }
        .catch(treasureHuntCatch())
        .collect(FilmViewModelTreasureHuntCollector(this))
}
