/*
 * Forwards each value emitted by the repository's backdrop-changed film-context flow to
 * onBackdropChangedFilmContext, suspending while it collects.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import com.zalsanex.zalsanex.services.BackdropChangeRepository

private class BackdropChangedCollector {
    suspend fun collectBackdropChangedFilmContext() {
        BackdropChangeRepository.backdropChangedFilmContext.collect(::onBackdropChangedFilmContext)
    }
}
