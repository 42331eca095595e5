/*
 * Wraps one film as a suspending action that, when run, puts it in a FilmContext.Film and passes
 * it to BackdropChangeRepository's backdrop-change notification.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import kotlinx.coroutines.CoroutineScope

/** Announces a backdrop change for a single film. */
internal class BackdropFilmChange(
    internal val film: FilmSummary
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is not used; the notification runs in whichever coroutine invokes this
     * action.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(film))
    }
}
