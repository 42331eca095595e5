/*
 * Reports which film a carousel has scrolled to, and its position.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmSummary

interface CarouselScrolledToPositionListener : ZalsanexListener {
    fun carouselScrolledTo(filmSummary: FilmSummary, position: Int)
}
