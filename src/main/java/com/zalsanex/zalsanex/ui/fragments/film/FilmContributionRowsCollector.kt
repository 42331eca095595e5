/*
 * Turns each film into one flat list of contributor rows, grouped in the order that
 * sortByCrewTypes returns, and emits that list downstream once per film.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.Film
import com.zalsanex.zalsanex.ui.item.FilmContributionListAdapter.Row
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flattens the film's sorted contributions into one row per contributor.
 */
internal class FilmContributionRowsCollector(
    private val downstream: FlowCollector<List<Row.Contributor>>,
    private val viewModel: FilmViewModel,
) : FlowCollector<Film> {
    override suspend fun emit(value: Film) {
        val rows: MutableList<Row.Contributor> = ArrayList()
        // Runs inside the view model's scope so sortByCrewTypes resolves against it; the order of
        // the result sets the row order.
        val filteredSortedContributions = with(viewModel) { value.contributions.sortByCrewTypes() }
        for (cast in filteredSortedContributions) {
            val contributionType: ContributionType = cast.type
            val contributors: List<ContributorSummary> = cast.contributors
            // Every contributor gets its own row tagged with its group's type, so a group of two
            // actors adds two Actor rows.
            val items = contributors.map { Row.Contributor(it, contributionType) }
            rows.addAll(items)
        }
        downstream.emit(rows)
    }
}
