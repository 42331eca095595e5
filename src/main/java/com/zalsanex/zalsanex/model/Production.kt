/*
 * Narrows sealed production values to their film variant and returns null for any other kind, so
 * film-only callers can skip non-film productions.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.ProductionSummary

/**
 * TODO: Remove this when we need to support all production types
 */
@Deprecated("Remove this when we need to support all production types ")
fun ProductionSummary.asFilmSummary(): FilmSummary? =
    when (this) {
        is ProductionSummary.FilmSummary -> this.value
        else -> null
    }

/**
 * Does the same narrowing as asFilmSummary, but for a full Production rather than a summary.
 */
@Deprecated("Remove this when we need to support all production types ")
fun Production.asFilm(): Film? =
    when (this) {
        is Production.Film -> this.value
        else -> null
    }
