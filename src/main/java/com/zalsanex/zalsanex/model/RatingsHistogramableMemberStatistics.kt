/*
 * Exposes member statistics through RatingsHistogramable, forwarding only the histogram.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.RatingsHistogramBar

class RatingsHistogramableMemberStatistics(private val memberStatistics: MemberStatistics) : RatingsHistogramable {
    override val ratingsHistogram: List<RatingsHistogramBar>?
        get() = memberStatistics.ratingsHistogram

    /**
     * Member statistics supply no single rating here, so callers must handle null.
     */
    override val rating: Double?
        get() = null
}
