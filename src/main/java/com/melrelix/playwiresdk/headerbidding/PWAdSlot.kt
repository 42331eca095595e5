/*
 * Builds a bidder for each ad-unit config whose server config and bidder type resolve through the
 * config provider, then gathers their bids for one slot. The first load call starts every bidder's
 * load at once on the IO dispatcher. Once all of them finish, it picks a bid on the main thread
 * and calls back. Each instance loads at most once. Bidding start and end events carry the shared
 * logContext.
 */
package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.melrelix.playwiresdk.PWAdBidStrategyType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.launch
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.analytics.AdSlotAnalyticsManagerInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class PWAdSlot(
    val adUnitName: String,
    configProvider: PWAdConfigurationProviderInterface = PlaywireSDK.asPWAdUnitConfigurationProviderInterface,
    private val analyticsManager: AdSlotAnalyticsManagerInterface?
) {
    /**
     * Stays null when no bidder produced a bid or the ad unit is missing.
     */
    var bid: PWAdBid? = null
        private set
    internal val adUnit: PWAdUnit? = configProvider.adUnitAt(adUnitName)
    internal val bidders = mutableListOf<PWAdBidder>()
    internal var logContext: Map<String, Any> = hashMapOf()
        set(value) {
            field = value
            // each bidder gets its own copy tagged with its position
            bidders.forEachIndexed { index, bidder ->
                val context = HashMap(value)
                context["bidderIndex"] = index
                bidder.logContext = context
            }
        }
    /**
     * Later load calls return at once and never invoke onBidLoaded.
     */
    private var used = false

    init {
        setupBidders(configProvider)
    }

    private fun setupBidders(configProvider: PWAdConfigurationProviderInterface) {
        // Unresolvable configs are skipped, so there can be fewer bidders than configs, and none
        // when adUnit is null.
        adUnit?.adUnitConfigs?.forEach {
            getBidderWithConfig(adUnit, it, configProvider)?.let { pwAdBidder ->
                bidders.add(pwAdBidder)
            }
        }

    }

    private fun getBidderWithConfig(
        adUnit: PWAdUnit,
        adUnitConfig: PWAdUnitConfig,
        configProvider: PWAdConfigurationProviderInterface
    ): PWAdBidder? {
        val serverConfig = configProvider.serverConfigAt(adUnitConfig.serverConfig)
            ?: return null
        val bidder = configProvider.getBidderForServerType(serverConfig.serverType) ?: return null
        // The bid later read by successBidders lives on this config object.
        bidder.config = PWAdBidderConfig(adUnit, adUnitConfig, serverConfig)
        return bidder
    }

    fun load(context: Context, adContents: List<PWAd>, onBidLoaded: () -> Unit) {
        if(used) return
        used = true

        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent("biddingStart",
            context = logContext, data = hashMapOf("timestamp" to timestamp))
        launch(Dispatchers.IO) {
            // setupAdContents runs one bidder after another before each async starts. awaitAll
            // waits for every load and rethrows the first failure, which would skip configureBid
            // and the end event.
            bidders.map {
                it.setupAdContents(adContents)
                async {
                    analyticsManager?.trackBidderAdLoadStart(it.type)
                    it.load(context)
                    analyticsManager?.trackBidderAdLoadEnd(it.type)
                }
            }.awaitAll()

            // Assigning bid and running the callback both happen on the main thread.
            withContext(Dispatchers.Main) { configureBid(onBidLoaded) }

            val newTimestamp = PWNotifier.timestamp()
            // A start of 1000 and an end of 1450 give a duration of 450 in the units
            // PWNotifier.timestamp uses.
            PWNotifier.notifyEvent("biddingEnd",
                context = logContext, data = hashMapOf("timestamp" to newTimestamp, "duration" to newTimestamp - timestamp))
        }
    }

    /**
     * Recomputed on every read and kept in bidder order, which follows adUnitConfigs.
     */
    internal val successBidders
        get() = bidders.filter { bidder -> bidder.config.bid != null }


    private fun configureBid(onBidLoaded: () -> Unit) {
        // Without an ad unit there are no bidders either; bid stays null and onBidLoaded still fires.
        val adUnit = adUnit ?: run {
            onBidLoaded()
            return
        }
        val successBidders = successBidders
        if (successBidders.isEmpty()) {
            onBidLoaded()
            return
        }
        // A null strategy falls back to Priority.
        when(adUnit.strategy ?: PWAdBidStrategyType.Priority) {
            PWAdBidStrategyType.Priority -> bid = getFirstBid(successBidders)
        }
        onBidLoaded()
    }

    /**
     * Needs a non-empty list; the !! holds because successBidders keeps only bidders whose bid is
     * non-null.
     */
    internal fun getFirstBid(successBidders: List<PWAdBidder>): PWAdBid = successBidders[0].config.bid!!

}
