/*
 * Flow collector that writes each emitted film collection into the view model's collection state.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.FilmCollection
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class FilmCollectionStateCollector(
    private val viewModel: FilmViewModel
) : FlowCollector<FilmCollection> {
    override suspend fun emit(value: FilmCollection) {
        // The new value replaces the previous one outright.
        viewModel._collection.update { value }
    }
}
