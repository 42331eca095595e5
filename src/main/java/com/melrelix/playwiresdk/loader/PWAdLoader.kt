/*
 * Runs a two-stage ad auction for one ad unit on the main thread. The constructor splits the
 * networks into primary bidders and an optional GAM network that loads last. loadAd first loads
 * all primary networks in parallel and keeps the highest-revenue ad. It then asks GAM to beat a
 * floor price derived from that ad, and reports the final choice to the listener. Subclasses
 * decide how each network is loaded and how its callbacks complete the awaited result.
 */
package com.melrelix.playwiresdk.loader

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.launch
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Both sizeManager and listener must be set before loadAd, because they are handed to the networks
 * when the load starts and when it finishes.
 */
abstract class PWAdLoader(
    val adUnit: PWAdUnit,
    val adNetworkProvider: PWAdNetworkProviderInterface
) {
    var sizeManager: PWAdNetwork.AdSizeManager? = null
    var listener: PWAdNetwork.AdListener? = null

    /**
     * In seconds: the default 2.5 becomes 2500 ms in loadAd.
     */
    private val timeout = adUnit.bidding?.timeout ?: 2.5
    private val floorPriceMultiplier = adUnit.bidding?.multiplier
    private val primaryAdNetworks: List<PWAdNetwork>
    private val gamFinalAdNetwork: PWAdNetwork?

    protected val allAdNetworks: List<PWAdNetwork>
    val adNetworkTypes: List<PWAdNetworkType>

    init {
        when {
            // Test mode loads only from GAM
            PlaywireSDK.test -> {
                primaryAdNetworks = emptyList()
                gamFinalAdNetwork = adNetworkProvider.getAdNetworkForType(PWAdNetworkType.GAM)
            }
            // GAM is removed from the primary list, so when it is configured it only runs in the
            // final stage, after every primary bid is known.
            adUnit.bidding != null && adUnit.bidding.networks.isNotEmpty() -> {
                val networks = adUnit.bidding.networks
                val primaryNetworks = networks.filter { it != PWAdNetworkType.GAM }
                primaryAdNetworks = primaryNetworks.mapNotNull {
                    adNetworkProvider.getAdNetworkForType(it)
                }
                gamFinalAdNetwork = when {
                    networks.contains(PWAdNetworkType.GAM) -> adNetworkProvider.getAdNetworkForType(PWAdNetworkType.GAM)
                    else -> null
                }
            }
            else -> {
                // Non-bidding mode
                primaryAdNetworks = listOfNotNull(adNetworkProvider.getAdNetworkForType(PWAdNetworkType.forAdUnit(adUnit)))
                gamFinalAdNetwork = null
            }
        }
        // Primary networks come first and GAM last, matching the order in which they are loaded.
        allAdNetworks = primaryAdNetworks + listOfNotNull(gamFinalAdNetwork)
        adNetworkTypes = allAdNetworks.map { it.type }
    }

    protected open fun finalizeAdLoad(result: PWAd?) {
        allAdNetworks.forEach {
            // Only the network that produced the chosen ad keeps the listener. With no result,
            // every network's listener is cleared.
            it.listener = if (it.type == result?.adNetworkType) {
                listener
            } else {
                null
            }
        }
    }

    // region Public Functions
    fun loadAd(context: Context, extras: Map<String, Any>?): Job = launch(Dispatchers.Main) {
        PWNotifier.log("Ad load starting for '${adUnit.name}' using [${adNetworkTypes.joinToString(transform = PWAdNetworkType::serverName)}]")

        // The size manager is copied onto every network before any load begins.
        allAdNetworks.forEach { it.sizeManager = sizeManager }
        var result: PWAd? = null

        fun setResult(newResult: PWAd?) {
            result = newResult
        }

        // With several networks the whole auction is bounded by the timeout. On timeout, the
        // result already stored through setResult is still used, so the best primary ad can win
        // even if GAM never answers.
        if (adNetworkTypes.size > 1) {
            val timeoutVal = timeout
            withTimeoutOrNull((timeoutVal * 1000).toLong()) {
                runCompetitions(context, extras, ::setResult)
            } ?: PWNotifier.log("Ad load timeout")
        } else {
            runCompetitions(context, extras, ::setResult)
        }

        result?.let {
            PWNotifier.log("Ad result chosen from ${it.adNetworkType.serverName}")
            listener?.onAdLoaded(it)
        } ?: run {
            PWNotifier.log("No ads loaded")
            listener?.onAdLoadFailed(PWError("Ad load failed"))
        }
        finalizeAdLoad(result)
    }
    // endregion

    private suspend fun runCompetitions(
        context: Context,
        extras: Map<String, Any>?,
        setResult: (PWAd?) -> Unit
    ) {
        val primaryResults = runPrimaryCompetition(context, extras)

        // Set an initial result for timeout scenarios
        val highestPriceAd = primaryResults.filter { it.revenue != null }.maxByOrNull { it.revenue!! }
        // The ad with the highest revenue wins. If no ad reports revenue, the first loaded ad is
        // stored instead.
        setResult(highestPriceAd ?: primaryResults.firstOrNull())

        // Calculate floor price using the multiplier from bidding config
        val baseRevenue = highestPriceAd?.revenue ?: 0.0
        // Example: a best revenue of 1.20 with multiplier 1.5 gives a floor of 1.80. Without a
        // multiplier the floor is 1.20. With no priced ad the floor is 0, and no floor targeting
        // is sent.
        val floorPrice = (floorPriceMultiplier ?: 1.0) * baseRevenue

        // Run the final competition
        runFinalCompetition(context, floorPrice, extras)?.let(setResult)
    }

    private suspend fun runPrimaryCompetition(context: Context, extras: Map<String, Any>?): List<PWAd> {
        // All loads are started in the first map before any await, so the networks load
        // concurrently. Results are then collected in list order, and failed loads are dropped.
        return primaryAdNetworks.map { network ->
            val deferred = CompletableDeferred<PWAd?>()
            network.listener = createAdNetworkListener(network.type, deferred)

            loadFromAdNetwork(context, network, extras)

            network.type to deferred
        }.mapNotNull { (adNetworkType, deferred) ->
            deferred.await()?.also {
                PWNotifier.log("Ad loaded from ${adNetworkType.serverName} with price: ${it.revenue ?: 0.0}")
            } ?: run {
                PWNotifier.log("Ad load failed from ${adNetworkType.serverName}")
                null
            }
        }
    }

    private suspend fun runFinalCompetition(context: Context, floorPrice: Double, extras: Map<String, Any>?): PWAd? {
        // Without a GAM network, the primary result stands unchanged.
        if (gamFinalAdNetwork == null) return null

        // Pass the calculated floor price to GAM SDK using custom targeting
        val loadExtras: MutableMap<String, Any> = extras?.toMutableMap() ?: mutableMapOf()

        if (floorPrice > 0) {
            // A builder passed in extras is reused, so the same builder object receives the
            // price_floor targeting alongside the caller's own settings.
            val preExistingBuilder = extras?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder
            loadExtras["GAMAdRequestBuilder"] = (preExistingBuilder ?: AdManagerAdRequest.Builder())
                .addCustomTargeting("price_floor", formatRevenue(floorPrice))
        }

        val deferred = CompletableDeferred<PWAd?>()
        gamFinalAdNetwork.listener = createAdNetworkListener(gamFinalAdNetwork.type, deferred)

        loadFromAdNetwork(context, gamFinalAdNetwork, loadExtras)

        // Suspends until the listener built by createAdNetworkListener completes the deferred.
        val result = deferred.await()
        if (result != null) PWNotifier.log("Ad loaded from ${gamFinalAdNetwork.type.serverName} using floor price: $floorPrice")
        else PWNotifier.log("Ad load failed from ${gamFinalAdNetwork.type.serverName}")

        return result
    }

    /**
     * Example: 1.8 becomes "1.80".
     */
    protected fun formatRevenue(revenue: Double): String = "%.2f".format(revenue)

    /**
     * The returned listener must complete the deferred, with the ad or with null, or the await
     * that reads it keeps suspending.
     */
    protected abstract fun createAdNetworkListener(adNetworkType: PWAdNetworkType, deferred: CompletableDeferred<PWAd?>): PWAdNetwork.AdListener

    protected abstract fun loadFromAdNetwork(context: Context, adNetwork: PWAdNetwork, extras: Map<String, Any>?)
}
