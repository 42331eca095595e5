/*
 * Measures wall-clock durations in milliseconds for one ad load. Start calls record
 * System.currentTimeMillis, and end calls subtract the matching start and store the result in a
 * publicly readable duration. A duration stays null if its start was never recorded. Bidder
 * timings are keyed by bidder type in concurrent maps, so each bidder is timed on its own.
 */
package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds state about a single ad load.
 */
class AdUnitRequestTracker (
    val adUnitAlias: String,
    val adNetworkType: PWAdNetworkType?,
    val requestKey: RequestKey
) {
    var fullAdLoadDuration: Long? = null
        private set
    var adNetworkAdLoadDuration: Long? = null
        private set
    var adImpressionDuration: Long? = null
        private set

    private var fullAdLoadStartTime: Long? = null
    private var adNetworkAdLoadStartTime: Long? = null
    val bidderDurations: ConcurrentHashMap<PWAdServerType, Long> = ConcurrentHashMap()
    private val bidderStartTimes: ConcurrentHashMap<PWAdServerType, Long> = ConcurrentHashMap()

    fun trackFullAdLoadStart() {
        fullAdLoadStartTime = System.currentTimeMillis()
    }

    fun trackAdNetworkAdLoadStart() {
        adNetworkAdLoadStartTime = System.currentTimeMillis()
    }

    fun trackBidderAdLoadStart(bidderType: PWAdServerType) {
        bidderStartTimes[bidderType] = System.currentTimeMillis()
    }

    fun trackBidderAdLoadEnd(bidderType: PWAdServerType) {
        val endTime = System.currentTimeMillis()
        val startTime = bidderStartTimes[bidderType]
        
        if (startTime != null) {
            val duration = endTime - startTime
            bidderDurations[bidderType] = duration
        }

        // The start is removed whether or not a duration was stored, so a repeated end call for
        // the same bidder keeps the first duration.
        bidderStartTimes.remove(bidderType)
    }

    fun trackAdNetworkAndFullAdLoadEnd() {
        val fullAdLoadStartTime = fullAdLoadStartTime ?: return

        // If the network start was never marked, neither duration is set, even though the full
        // load start exists.
        val adNetworkAdLoadStartTime = adNetworkAdLoadStartTime ?: return

        val endTime = System.currentTimeMillis()
        val fullAdLoadDuration = endTime - fullAdLoadStartTime
        val adNetworkAdLoadDuration = endTime - adNetworkAdLoadStartTime

        this.fullAdLoadDuration = fullAdLoadDuration
        this.adNetworkAdLoadDuration = adNetworkAdLoadDuration
    }

    fun trackImpression() {
        val fullAdLoadStartTime = fullAdLoadStartTime ?: return
        // Measured from the full load start, so it includes load time: a start at 1000 and an
        // impression at 4500 give 3500.
        adImpressionDuration = System.currentTimeMillis() - fullAdLoadStartTime
    }
}
