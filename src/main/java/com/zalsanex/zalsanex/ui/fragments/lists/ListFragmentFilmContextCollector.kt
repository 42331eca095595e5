/*
 * Reloads the fragment's view model whenever an emitted film context matches the list it currently
 * shows.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import com.zalsanex.zalsanex.model.FilmContext

import kotlinx.coroutines.flow.FlowCollector

class ListFragmentFilmContextCollector(private val fragment: ListFragment) : FlowCollector<FilmContext> {
    override suspend fun emit(value: FilmContext) {
        // Without a loaded list or backdrop entry, the emission is ignored.
        val list = fragment.viewModel.list ?: return
        val backdropEntry = fragment.viewModel.backdropEntry ?: return
        if (FilmContext.ListEntry(backdropEntry, list).isSameFilmContext(value)) {
            fragment.viewModel.reload()
        }
    }

}
