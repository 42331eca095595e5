/*
 * Puts member or film statistics behind one Serializable histogram interface; the companion's two
 * with overloads choose the wrapper by argument type.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.FilmStatistics
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.RatingsHistogramBar
import java.io.Serializable

interface RatingsHistogramable : Serializable {
    /**
     * Passes through the wrapped statistics' histogram, which may be null.
     */
    val ratingsHistogram: List<RatingsHistogramBar>?

    val rating: Double?

    companion object {
        fun with(memberStatistics: MemberStatistics): RatingsHistogramable {
            return RatingsHistogramableMemberStatistics(memberStatistics)
        }

        fun with(filmStatistics: FilmStatistics): RatingsHistogramable {
            return RatingsHistogramableFilmStatistics(filmStatistics)
        }
    }
}
