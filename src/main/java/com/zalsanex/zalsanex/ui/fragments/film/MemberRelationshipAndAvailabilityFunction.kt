package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.ProductionAvailability

/**
 * Pairs a member's film relationship with the film's availability
 */
internal val memberRelationshipAndAvailabilityFunction:
    suspend (FilmRelationship, List<ProductionAvailability>) -> Pair<FilmRelationship, List<ProductionAvailability>> =
    ::Pair
