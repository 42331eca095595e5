/*
 * Requests Amazon bids for every ad content of an ad unit and hands each result to Google Ad
 * Manager or AppLovin MAX. The load method chooses the banner or interstitial path from the unit's
 * mode. Each path builds one request per ad content, starts them all concurrently on the IO
 * dispatcher, and suspends until every callback has fired. Each callback stores its result, either
 * as a bid on the shared config for GAM or as a local extra parameter on the MAX ad object, then
 * logs an event with the request's duration and resumes the waiting coroutine. The ad contents are
 * cleared once loading ends.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class PWAdBidder_Amazon : PWAdBidder() {


    companion object {
        /**
         * Keys under which the Amazon response or error is attached to MAX ad objects.
         */
        private const val AppLovin_AmazonAdResponse = "amazon_ad_response"
        private const val AppLovin_AmazonAdError = "amazon_ad_error"


        fun register(context: Context) {
            // Maps the Amazon server type to this class so the SDK can pick it for Amazon ad
            // servers.
            PlaywireSDK.setBidderClassForServerType(PWAdBidder_Amazon::class, PWAdServerType.Amazon)
        }

        fun configureNetwork(context: Context, config: PWConfig, serverConfig: PWAdServerConfig) {
            // Without an account key, the Amazon SDK is left unconfigured.
            serverConfig.account?.let { appKey ->
                AdRegistration.getInstance(appKey, context.applicationContext)
                AdRegistration.useGeoLocation(serverConfig.useGeo ?: false)
                // A null flag counts as false, and isTest switches both test mode and logging.
                AdRegistration.enableTesting(serverConfig.isTest ?: false)
                AdRegistration.enableLogging(serverConfig.isTest ?: false)
            }
        }
    }


    override val type: PWAdServerType = PWAdServerType.Amazon


    override suspend fun load(context: Context) {
        try {
            // Modes other than Banner and Interstitial request nothing.
            when (config.adUnit.mode) {
                PWAdMode.Banner -> loadBanner()
                PWAdMode.Interstitial -> loadInterstitial()
                else -> false
            }
        } finally {
            // Runs even when loading throws or is cancelled, so contents never carry over to the
            // next load.
            clearAdContents()
        }
    }


    private fun createLoader(type: PWAdNetworkType): DTBAdRequest {
        // GAM maps to Google Ad Manager, and every other network type maps to MAX.
        return DTBAdRequest(
            DTBAdNetworkInfo(
                if (type == PWAdNetworkType.GAM) DTBAdNetwork.GOOGLE_AD_MANAGER
                else DTBAdNetwork.MAX
            )
        )
    }


    private suspend fun loadBanner() {

        withContext(Dispatchers.IO) {
            // With two ad contents, two requests run in parallel, and awaitAll returns only after
            // both callbacks have resumed.
            adContents.map { adContent ->
                // sizes are only set when the ad unit defines any
                val loader = createLoader(adContent.adNetworkType).also {
                    // When adSizes is null, return@also skips setSizes, so the request is sent
                    // with no sizes.
                    it.setSizes(
                        *config.adUnitConfig.adSizes?.map { adSize ->
                            DTBAdSize(adSize.width, adSize.height, config.adUnitConfig.adUnitId)
                        }?.toTypedArray() ?: return@also
                    )
                }

                async {
                    // Suspends until the callback resumes it, which ties each async job's lifetime
                    // to its request.
                    suspendCoroutine { cont ->
                        loader.loadAd(createCallback(cont, adContent, PWNotifier.timestamp()))
                    }
                }

            }.awaitAll()

        }

    }


    private suspend fun loadInterstitial() {

        withContext(Dispatchers.IO) {

            // Each interstitial request uses the interstitial size for the configured ad unit id.
            adContents.map { adContent ->
                val loader = createLoader(adContent.adNetworkType).also {
                    it.setSizes(DTBAdSize.DTBInterstitialAdSize(config.adUnitConfig.adUnitId))
                }

                async {
                    suspendCoroutine { cont ->
                        loader.loadAd(createCallback(cont, adContent, PWNotifier.timestamp()))
                    }
                }
            }

        }.awaitAll()

    }


    private fun createCallback(
        cont: Continuation<Boolean>, adContent: PWAd, requestTimestamp: Long
    ): DTBAdCallback {
        // The result is stored and logged before the coroutine resumes, so the load does not
        // finish before the bid is set.
        return object : DTBAdCallback {

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                handleSuccess(adContent, dtbAdResponse)
                logSuccess(dtbAdResponse, requestTimestamp)
                cont.resume(true)
            }

            override fun onFailure(adError: AdError) {
                handleFailure(adContent, adError)
                logFailure(adError, requestTimestamp)
                cont.resume(false)
            }
        }
    }


    private fun handleSuccess(adContent: PWAd, dtbAdResponse: DTBAdResponse) {

        when (adContent.adNetworkType) {
            PWAdNetworkType.GAM -> {
                // A null builder leaves config.bid unchanged, and with several GAM contents the
                // last success overwrites earlier bids.
                DTBAdUtil.createAdManagerAdRequestBuilder(dtbAdResponse)?.let {
                    config.bid = PWAdBid(it)
                }
            }

            PWAdNetworkType.APP_LOVIN -> {

                (adContent.adObject as? MaxAdView)?.let {
                    it.setLocalExtraParameter(AppLovin_AmazonAdResponse, dtbAdResponse)
                    return@handleSuccess

                }

                (adContent.adObject as? MaxInterstitialAd)?.let {
                    it.setLocalExtraParameter(AppLovin_AmazonAdResponse, dtbAdResponse)
                    return@handleSuccess

                }
            }
        }

    }


    private fun handleFailure(adContent: PWAd, adError: AdError) {

        when (adContent.adNetworkType) {
            // A GAM failure stores nothing, so any earlier bid stays.
            PWAdNetworkType.GAM -> {
            }

            PWAdNetworkType.APP_LOVIN -> {

                (adContent.adObject as? MaxAdView)?.let {
                    // The error is attached under its own key, so MAX can tell a failure apart
                    // from a response.
                    it.setLocalExtraParameter(AppLovin_AmazonAdError, adError)
                    return@handleFailure
                }

                (adContent.adObject as? MaxInterstitialAd)?.let {
                    it.setLocalExtraParameter(AppLovin_AmazonAdError, adError)
                    return@handleFailure
                }
            }
        }

    }


    private fun logSuccess(dtbAdResponse: DTBAdResponse, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
            "amazonRequestSuccess", false, this.logContext, hashMapOf(
                "response" to dtbAdResponse,
                "timestamp" to timestamp,
                "duration" to (timestamp - requestTimestamp)
            )
        )
    }


    private fun logFailure(adError: AdError, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
            "amazonRequestFail", true, this.logContext, hashMapOf(
                "error" to adError.message,
                "timestamp" to timestamp,
                "duration" to (timestamp - requestTimestamp)
            )
        )
    }


}
