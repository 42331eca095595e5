/*
 * Declares the events an analytics backend is told about during a session: its start, config and
 * ad request/response pairs, and ad impressions with revenue. It also covers two load steps that
 * read from an ad unit's request tracker.
 */
package com.melrelix.playwiresdk.analytics.ramp

import com.melrelix.playwiresdk.analytics.AdSlotState
import com.melrelix.playwiresdk.analytics.AdUnitRequestTracker
import com.melrelix.playwiresdk.analytics.RequestKey

internal interface AnalyticsLogger {
    fun logSessionStart(sessionId: String)

    fun logConfigRequest(requestKey: RequestKey)

    fun logConfigResponse(requestKey: RequestKey, success: Boolean)

    fun logAdRequest(
        requestKey: RequestKey,
        adSlotState: AdSlotState,
    )

    fun logAdResponse(
        requestKey: RequestKey,
        adSlotState: AdSlotState,
        success: Boolean,
    )

    /**
     * Takes the whole tracker instead of a request key and slot state.
     */
    fun logAdNetworkAndFullAdLoad(requestTracker: AdUnitRequestTracker)

    fun logFullAdLoadToImpression(requestTracker: AdUnitRequestTracker)

    fun logAdImpression(
        requestKey: RequestKey,
        adSlotState: AdSlotState,
        revenue: Double,
    )
}
