package com.zalsanex.zalsanex.ui.fragments.list

import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository

/**
 * Announces a backdrop change for a list entry, wrapping the entry together with its list as
 * context for the backdrop repository.
 */
internal suspend fun notifyListEntryBackdropChange(listEntry: ListEntry, list: List) {
    BackdropChangeRepository.notifyBackdropChange(FilmContext.ListEntry(listEntry, list))
}
