/*
 * Maps a flow of films to each film's actor list, or null when it has no actor contribution, by
 * routing every film through FilmActorContributorsCollector.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.Film
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilmActorContributorsFlow(
    private val source: Flow<Film>,
) : Flow<List<ContributorSummary>?> {
    override suspend fun collect(collector: FlowCollector<List<ContributorSummary>?>) {
        val downstream = FilmActorContributorsCollector(collector)
        source.collect(downstream)
    }
}
