/*
 * Turns one ad slot's load lifecycle into analytics events. A load start creates an
 * AdUnitRequestTracker with a fresh request key and logs the request. The bidder and network calls
 * forward timing marks to that tracker, and the load end logs the response and durations. The
 * impression call logs revenue and timing, then drops the tracker. Each log call receives the
 * current slot state.
 */
package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger

/**
 * Responsible for managing analytics for a single ad unit.
 */
class AdSlotAnalyticsManager (
    private val requestKeyProvider: RequestKeyProvider? = PlaywireSDK.sessionManager,
    private var adSlotState: AdSlotState
) : AdSlotAnalyticsManagerInterface {
    /**
     * Null before any load start, after an impression, or when there is no key provider; while it
     * is null, every call except trackRefresh does nothing.
     */
    private var requestTracker: AdUnitRequestTracker? = null

    private fun getAnalyticsLogger(): RampAnalyticsLogger {
        // looked up on each call rather than cached
        return RampAnalyticsLogger.shared
    }

    /**
     * Track a refresh event and update state.
     * This should be called each time a refresh occurs.
     */
    override fun trackRefresh() {
        // The state is immutable, so the count rises by copying: refreshCount 2 becomes 3, and
        // later log calls see 3.
        adSlotState = adSlotState.copy(refreshCount = adSlotState.refreshCount + 1)
    }

    override fun trackFullAdLoadStart() {
        //null safe return when requestKeyProvider is nil. This disables analytics
        val requestKeyProvider = requestKeyProvider  ?: return
        val requestKey = requestKeyProvider.newRequestKey()
        val tracker = AdUnitRequestTracker(adSlotState.adUnitAlias, adSlotState.adNetworkType, requestKey)
        tracker.trackFullAdLoadStart()
        // A new start replaces any earlier tracker that never reached an impression.
        requestTracker = tracker

        getAnalyticsLogger().logAdRequest(tracker.requestKey, adSlotState)
    }

    override fun trackBidderAdLoadStart(bidderType: PWAdServerType) {
        requestTracker?.trackBidderAdLoadStart(bidderType)
    }

    override fun trackBidderAdLoadEnd(bidderType: PWAdServerType) {
        requestTracker?.trackBidderAdLoadEnd(bidderType)
    }

    override fun trackAdNetworkAdLoadStart() {
        requestTracker?.trackAdNetworkAdLoadStart()
    }

    override fun trackAdNetworkAndFullAdLoadEnd(success: Boolean) {
        val tracker = requestTracker ?: return

        tracker.trackAdNetworkAndFullAdLoadEnd()

        getAnalyticsLogger().logAdResponse(tracker.requestKey, adSlotState, success)
        getAnalyticsLogger().logAdNetworkAndFullAdLoad(tracker)
    }

    override fun trackAdLoadToImpression(revenue: Double) {
        val tracker = requestTracker ?: return

        tracker.trackImpression()

        getAnalyticsLogger().logAdImpression(tracker.requestKey, adSlotState, revenue)
        getAnalyticsLogger().logFullAdLoadToImpression(tracker)

        requestTracker = null
    }
}
