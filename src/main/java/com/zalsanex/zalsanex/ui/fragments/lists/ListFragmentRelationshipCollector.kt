/*
 * Forwards each relationship update to the fragment's view model, keyed by film id.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import com.zalsanex.zalsanex.AppContainer

import kotlinx.coroutines.flow.FlowCollector

class ListFragmentRelationshipCollector(private val fragment: ListFragment): FlowCollector<AppContainer.RelationshipUpdate> {
    override suspend fun emit(value: AppContainer.RelationshipUpdate) {
        // Splits the update by component order into film id and relationship.
        val (filmId, relationship) = value
        fragment.viewModel.updateFilmRelationship(filmId, relationship)
    }

}
