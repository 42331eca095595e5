/*
 * Forwards a film relationship change to the application container, keyed by the fragment's
 * current film summary id, so it can be broadcast.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.zalsanex.ZalsanexApplication

internal suspend fun FilmActionsFragment.broadcastRelationshipUpdate(
    application: ZalsanexApplication,
    relationship: FilmRelationship
) {
    application.container.broadcastFilmRelationshipUpdate(filmSummary.id, relationship);
}
