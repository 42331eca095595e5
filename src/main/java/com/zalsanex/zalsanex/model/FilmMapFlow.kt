/*
 * Maps a Film flow into a FilmSummary flow lazily. Nothing runs until collect, which then collects
 * the source through FilmMapCollector.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilmMapFlow internal constructor(private val source: Flow<Film>): Flow<FilmSummary> {
    override suspend fun collect(collector: FlowCollector<FilmSummary>) {
        source.collect(FilmMapCollector(collector))
    }
}
