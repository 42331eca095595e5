/*
 * Maps a flow of films to flattened contributor rows; each call to collect collects the source
 * once through a FilmContributionRowsCollector bound to the view model.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.Film
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter.Row
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilmContributionRowsFlow(
    private val source: Flow<Film>,
    private val viewModel: FilmViewModel,
) : Flow<List<Row.Contributor>> {
    override suspend fun collect(collector: FlowCollector<List<Row.Contributor>>) {
        val downstream = FilmContributionRowsCollector(collector, viewModel)
        source.collect(downstream)
    }
}
