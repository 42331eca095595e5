package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWAdServerType

/**
 * Interface for managing analytics for a single ad unit.
 * Provides methods to track refreshes, ad loading events, and impressions.
 */
interface AdSlotAnalyticsManagerInterface {
    /**
     * Track a refresh event and update state.
     * This should be called each time a refresh occurs.
     */
    fun trackRefresh()

    /**
     * Track the start of a full ad load.
     * This should be called at the beginning of the full ad load lifecycle.
     */
    fun trackFullAdLoadStart()

    /**
     * Track the start of a bidder ad load.
     * @param bidderType The type of bidder for which the ad load is starting.
     */
    fun trackBidderAdLoadStart(bidderType: PWAdServerType)

    /**
     * Track the end of a bidder ad load.
     * @param bidderType The type of bidder for which the ad load is ending.
     */
    fun trackBidderAdLoadEnd(bidderType: PWAdServerType)

    /**
     * Track the start of an ad network ad load.
     * This should be called at the beginning of the ad network ad load lifecycle.
     */
    fun trackAdNetworkAdLoadStart()

    /**
     * Track the end of an ad network ad load.
     * @param success True if the ad load was successful, false if it failed.
     */
    fun trackAdNetworkAndFullAdLoadEnd(success: Boolean)

    /**
     * Track the impression of an ad.
     * @param revenue The revenue generated from the impression.
     */
    fun trackAdLoadToImpression(revenue: Double)
}
