/*
 * Callback from a carousel rate button, carrying the film summary, its FilmRelationship and a flag
 * for showing the rating.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary

interface CarouselRateButtonTappedListener : ZalsanexListener {
    fun updateRelationship(filmRelationship: FilmRelationship, filmSummary: FilmSummary, showRating: Boolean)
}
