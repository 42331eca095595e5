/*
 * Wraps one list entry and its list as a suspending action that, when run, puts both in a
 * FilmContext.ListEntry and passes it to BackdropChangeRepository's backdrop-change notification.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import kotlinx.coroutines.CoroutineScope

/** Announces a backdrop change for an entry of a list. */
internal class BackdropListEntryChange(
    internal val listEntry: ListEntry,
    internal val list: List
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is not used, so the notification runs in the calling coroutine.
        BackdropChangeRepository.notifyBackdropChange(FilmContext.ListEntry(listEntry, list))
    }
}
