/*
 * Adapts a log-entry flow into a film-summary flow. Each collection subscribes to the source and
 * forwards entries through FilmLogEntryMapCollector.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilmLogEntryMapFlow internal constructor(private val source: Flow<FilmLogEntry>): Flow<FilmSummary> {
    override suspend fun collect(collector: FlowCollector<FilmSummary>) {
        source.collect(FilmLogEntryMapCollector(collector))
    }
}
