/*
 * Publishes a poster change to the shared repository, passing the fragment's film context
 * unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.services.PosterChangeRepository

internal suspend fun FilmActionsFragment.notifyPosterChange() {
    PosterChangeRepository.notifyPosterChange(filmContext)
}
