/*
 * Pairs a film summary with its production relationship, which may be null.
 */
package com.zalsanex.zalsanex.ui.composables.filmsgrid

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.IProductionRelationship

data class FilmProductionRelationship(
    val film: FilmSummary,
    val relationship: IProductionRelationship?
)
