/*
 * Publishes a backdrop change to the shared repository, passing the fragment's film context
 * unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.services.BackdropChangeRepository

internal suspend fun FilmActionsFragment.notifyBackdropChange() {
    BackdropChangeRepository.notifyBackdropChange(filmContext)
}
