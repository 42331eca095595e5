/*
 * Routes one-off view events from a flow to the fragment: relationship update responses become
 * snackbars carrying their error flag, and video messages go to the fragment's video message
 * display.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.ui.fragments.showVideoMessage

import kotlinx.coroutines.flow.FlowCollector

internal class FilmActionsEventCollector(
    private val fragment: FilmActionsFragment
) : FlowCollector<FilmActionsViewEvent> {
    override suspend fun emit(value: FilmActionsViewEvent) {
        when (value) {
            is RelationshipUpdateResponse -> fragment.showSnackbar(value.message, value.isError)
            is ShowVideoMessage -> fragment.showVideoMessage(value.videoUrl)
        }
    }
}
