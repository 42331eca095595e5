/*
 * Exposes film statistics through RatingsHistogramable, forwarding both the histogram and the
 * rating unchanged.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.RatingsHistogramBar

/**
 * Reads the wrapped object on each access, so values follow it.
 */
class RatingsHistogramableFilmStatistics(private val filmStatistics: FilmStatistics) : RatingsHistogramable {
    override val ratingsHistogram: List<RatingsHistogramBar>?
        get() = filmStatistics.ratingsHistogram

    override val rating: Double?
        get() = filmStatistics.rating
}
