/*
 * Shows the fragment's root view only when a non-null film has reviews and no hidden reason, then
 * updates content while the tab listener is off, so tab changes made by that update don't call the
 * view model.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.core.view.isVisible
import com.zalsanex.api.model.Film
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the film together with its review results.
 */
internal class FilmReviewsResultsCollector(
        private val fragment: FilmReviewsWithTabsFragment
) : FlowCollector<Pair<Film?, FilmReviewsWithTabsViewModel.FilmReviewsResults>> {

    override suspend fun emit(value: Pair<Film?, FilmReviewsWithTabsViewModel.FilmReviewsResults>) {
        val (film, reviewsResults) = value

        val reviewsAreHidden = film?.reviewsHiddenReason != null
        // A null film gives false even when the results report reviews.
        val anyReviews = !reviewsAreHidden && film != null && reviewsResults.hasReviews

        fragment.binding?.root?.isVisible = anyReviews

        fragment.tabSelectionListener.enabled = false

        fragment.updateContent(reviewsResults)

        fragment.tabSelectionListener.enabled = true
    }
}
