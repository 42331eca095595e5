/*
 * Pairs the film's relationship with its availability in one country; combine emits once both
 * one-shot flows have emitted.
 */
package com.zalsanex.zalsanex.ui.activities.film

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

internal fun FilmViewModel.memberRelationshipAndAvailability(
    filmId: FilmId,
    countryCode: String,
) = combine(
    flow { emit(filmRelationshipTask(filmId, false)) },
    flow { emit(filmAvailabilityTask(filmId, countryCode)) },
    ::Pair
)
