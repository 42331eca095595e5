/*
 * Event carrying a relationship update message and whether it failed.
 */
package com.zalsanex.zalsanex.ui.fragments.film

data class RelationshipUpdateResponse(
    val message: String,
    val isError: Boolean
) : FilmActionsViewEvent()
