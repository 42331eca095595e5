package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.Film
import kotlinx.coroutines.flow.FlowCollector

internal class FilmActorContributorsCollector(
    private val downstream: FlowCollector<List<ContributorSummary>?>,
) : FlowCollector<Film> {
    // Emits the film's actors, or null when it has no actor contributions
    override suspend fun emit(value: Film) {
        // Only the first Actor contribution counts; any later Actor entries are ignored, and a
        // film with none yields null.
        val contribution = value.contributions.firstOrNull { it.type == ContributionType.Actor }
        // Emits once per incoming film, including null, so downstream sees every update.
        downstream.emit(contribution?.contributors)
    }
}
