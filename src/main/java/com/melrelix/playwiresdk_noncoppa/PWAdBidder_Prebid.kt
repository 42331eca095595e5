/*
 * Runs Prebid header bidding for the Playwire SDK, fetching demand for Google Ad Manager and
 * AppLovin MAX ad units. The companion registers this class for the Prebid server type and
 * configures and starts the Prebid SDK from server settings. load then requests demand for every
 * queued ad content at once, picking a fetch routine by network type and ad mode. Each routine
 * turns Prebid's callback into a suspended Boolean and emits a success or failure event with the
 * elapsed time. The queued ad contents are cleared after load, whether it returns or throws.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils
import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import java.util.EnumSet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.prebid.mobile.AdSize
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.AdUnitFormat
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationBannerAdUnit
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit

class PWAdBidder_Prebid : PWAdBidder() {
    // region Public Methods

    companion object {
        /**
         * Maps the Prebid server type to this class so PlaywireSDK can pick it as the bidder for
         * Prebid configs.
         */
        fun register(context: Context) {
            PlaywireSDK.setBidderClassForServerType(
                PWAdBidder_Prebid::class, PWAdServerType.Prebid
            )
        }

        /**
         * Returns early and configures nothing if either host or account is missing. The targeting
         * values below come from the global PlaywireSDK.config, not from the config parameter.
         */
        fun configureNetwork(
            context: Context, config: PWConfig, serverConfig: PWAdServerConfig
        ) {
            val host = serverConfig.host ?: return
            val account = serverConfig.account ?: return

            PrebidMobile.setPrebidServerAccountId(account)
            // A null useGeo means geo sharing is turned off.
            PrebidMobile.setShareGeoLocation(serverConfig.useGeo ?: false)
            serverConfig.timeout?.let { PrebidMobile.setTimeoutMillis(it) }
            PlaywireSDK.config?.app?.storeUrl?.let { TargetingParams.setStoreUrl(it) }
            // COPPA is set only when childProtection is true. A false or null value leaves
            // Prebid's existing setting unchanged.
            PlaywireSDK.config?.app?.childProtection?.let {
                if (it) TargetingParams.setSubjectToCOPPA(
                    it
                )
            }
            PlaywireSDK.config?.om?.let {
                TargetingParams.setOmidPartnerName(it.partnerName)
                TargetingParams.setOmidPartnerVersion(it.partnerVersion)
            }

            // Initialization is posted to the main looper and runs after this method returns, so
            // the account, timeout and targeting calls above are already applied by then.
            Handler(Looper.getMainLooper()).post {
                PrebidMobile.initializeSdk(context, host, null)
            }
        }
    }

    override val type = PWAdServerType.Prebid

    /**
     * Starts one async job per ad content on the IO dispatcher, and awaitAll suspends until every
     * job finishes. The Boolean results are not used. If any job throws, the exception reaches the
     * catch block, which clears the contents and rethrows.
     */
    override suspend fun load(context: Context) {
        try {
            // Process ad requests asynchronously
            withContext(Dispatchers.IO) {
                adContents.map { content ->
                    async {
                        when (content.adNetworkType) {
                            PWAdNetworkType.GAM -> loadGAMAd()
                            PWAdNetworkType.APP_LOVIN -> loadAppLovinAd(
                                context, content
                            )
                        }
                    }
                }.awaitAll()
            }

        } catch (e: Throwable) {
            super.clearAdContents()
            throw e
        }

        super.clearAdContents()
    }

    // endregion

    // region Private Methods

    private suspend fun loadGAMAd(): Boolean {
        // Modes other than Banner and Interstitial give false without sending a request.
        return when (config.adUnit.mode) {
            PWAdMode.Banner -> loadGAMBanner()
            PWAdMode.Interstitial -> loadGAMInterstitial()
            else -> false
        }
    }

    private suspend fun loadAppLovinAd(context: Context, adContent: PWAd): Boolean {
        return when (config.adUnit.mode) {
            PWAdMode.Banner -> loadAppLovinBanner(adContent)
            PWAdMode.Interstitial -> loadAppLovinInterstitial(context, adContent)
            else -> false
        }
    }

    /**
     * The first configured size builds the unit, and each later size is added as an extra. For
     * example, sizes [320x50, 300x250] give a 320x50 unit with an added 300x250 size.
     */
    private suspend fun loadGAMBanner(): Boolean {
        val adSizes = config.adUnitConfig.adSizes ?: return false
        val adUnit = BannerAdUnit(
            config.adUnitConfig.adUnitId, adSizes[0].width, adSizes[0].height
        ).apply {
            for ((index, size) in adSizes.withIndex()) {
                if (index != 0) addAdditionalSize(size.width, size.height)
            }
        }

        // Each callback branch resumes once. The timestamp is taken just before fetchDemand, so
        // the logged duration covers only the fetch.
        return suspendCoroutine { cont ->
            val timestamp = PWNotifier.timestamp()
            val adRequest = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(adRequest) { resultCode ->
                if (resultCode == ResultCode.SUCCESS) {
                    // Prebid fills the request builder with its targeting, and the builder is
                    // stored as the bid for the later GAM request. It is set before logSuccess
                    // because logSuccess reports config.bid as the response.
                    config.bid = PWAdBid(adRequest)
                    logSuccess(timestamp)
                    cont.resume(true)
                } else {
                    logFailure(resultCode.name, timestamp)
                    cont.resume(false)
                }
            }
        }
    }

    /**
     * Same flow as the GAM banner, but the interstitial unit takes no sizes.
     */
    private suspend fun loadGAMInterstitial(): Boolean {
        val adUnit = InterstitialAdUnit(config.adUnitConfig.adUnitId)

        return suspendCoroutine { cont ->
            val timestamp = PWNotifier.timestamp()
            val adRequest = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(adRequest) { resultCode ->
                if (resultCode == ResultCode.SUCCESS) {
                    config.bid = PWAdBid(adRequest)
                    logSuccess(timestamp)
                    cont.resume(true)
                } else {
                    logFailure(resultCode.name, timestamp)
                    cont.resume(false)
                }
            }
        }
    }

    /**
     * No bid is stored here. The result goes to the MAX view through MaxMediationBannerUtils, so
     * success is only reported as true.
     */
    private suspend fun loadAppLovinBanner(adContent: PWAd): Boolean {
        val adSizes = config.adUnitConfig.adSizes ?: return false
        return suspendCoroutine { cont ->
            val mAdSize = adSizes.firstOrNull() ?: return@suspendCoroutine cont.resume(false)
            val firstSize = AdSize(mAdSize.width, mAdSize.height)
            // Any adObject that is not a MaxAdView also gives false.
            val adView = adContent.adObject as? MaxAdView ?: return@suspendCoroutine cont.resume(
                false
            )
            val adUnit = MediationBannerAdUnit(
                adView.context,
                config.adUnitConfig.adUnitId,
                firstSize,
                MaxMediationBannerUtils(adView)
            ).apply {
                // Refresh is turned off so each load makes a single fetch.
                setRefreshInterval(0)
                stopRefresh()
                // The first size is already the primary size, so only the rest are added, and only
                // if any remain.
                config.adUnitConfig.adSizes?.drop(1)?.takeIf { it.isNotEmpty() }?.let { sizes ->
                    addAdditionalSizes(*sizes.map { AdSize(it.width, it.height) }.toTypedArray())
                }
            }
            val timestamp = PWNotifier.timestamp()
            adUnit.fetchDemand { result ->
                if (result == FetchDemandResult.SUCCESS) {
                    logSuccess(timestamp)
                    cont.resume(true)
                } else {
                    logFailure(result.name, timestamp)
                    cont.resume(false)
                }
            }
        }
    }

    /**
     * Returns false at once when the content does not hold a MaxInterstitialAd. The unit asks for
     * both banner and video formats.
     */
    private suspend fun loadAppLovinInterstitial(context: Context, adContent: PWAd): Boolean {
        val maxInterstitialAd = (adContent.adObject as? MaxInterstitialAd)
            ?: return false
        val adUnit = MediationInterstitialAdUnit(
            context, config.adUnitConfig.adUnitId,
            EnumSet.of(AdUnitFormat.BANNER, AdUnitFormat.VIDEO),
            MaxMediationInterstitialUtils(maxInterstitialAd)
        )

        return suspendCoroutine { cont ->
            val timestamp = PWNotifier.timestamp()
            adUnit.fetchDemand { result ->
                if (result == FetchDemandResult.SUCCESS) {
                    logSuccess(timestamp)
                    cont.resume(true)
                } else {
                    logFailure(result.name, timestamp)
                    cont.resume(false)
                }
            }
        }
    }

    /**
     * Duration is the callback time minus the request time. For example, a request at 1000 and a
     * callback at 1250 give 250. When config.bid is null, an empty map is reported. The AppLovin
     * paths never set the bid, so they report whatever config.bid already holds.
     */
    private fun logSuccess(requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
            "prebidRequestSuccess",
            false,
            logContext,
            hashMapOf<String, Any>(
                "response" to (config.bid ?: HashMap<String, Any>()),
                "timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

    /**
     * The Prebid result name, such as a ResultCode or FetchDemandResult constant, is sent as the
     * error, along with the same duration calculation as logSuccess.
     */
    private fun logFailure(result: String, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
            "prebidRequestFail", true, logContext, hashMapOf(
                "error" to result,
                "timestamp" to timestamp,
                "duration" to timestamp - requestTimestamp
            )
        )
    }

    // endregion
}
