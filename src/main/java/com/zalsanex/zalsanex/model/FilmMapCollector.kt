/*
 * Wraps a downstream collector so each incoming Film is converted by FilmHelper.getSummary and
 * emitted as a FilmSummary.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.helpers.FilmHelper
import kotlinx.coroutines.flow.FlowCollector

class FilmMapCollector internal constructor(private val collector: FlowCollector<FilmSummary>): FlowCollector<Film> {
    override suspend fun emit(value: Film) {
        collector.emit(FilmHelper.getSummary(value))
    }
}
