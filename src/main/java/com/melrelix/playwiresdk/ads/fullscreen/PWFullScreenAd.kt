/*
 * Wraps one configured full-screen ad unit and tracks it through a LoadStatus state machine. The
 * init block looks the unit up and calls configure(), which builds a PWFullScreenAdLoader and its
 * analytics manager and sets Prepared. load() checks that the SDK is ready, stores the request
 * targeting and requires Prepared. It then runs header bidding through a PWAdSlot and passes the
 * resulting GAM request to the loader. The loader reports back through a weakly held listener into
 * the handle methods, which update the status, log through PWNotifier and forward to the optional
 * Listener. Subclasses display the ad by calling show() with their own availability check and
 * presentation closure.
 */
package com.melrelix.playwiresdk.ads.fullscreen

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.ads.GAMRequestCreator
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.analytics.AdSlotAnalyticsManager
import com.melrelix.playwiresdk.analytics.AdSlotAnalyticsManagerInterface
import com.melrelix.playwiresdk.analytics.AdSlotState
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import com.melrelix.playwiresdk.loader.PWFullScreenAdLoader
import java.lang.ref.WeakReference
import unnamed.InitializationState
import unnamed.InitializationStateProviderInterface

open class PWFullScreenAd(
    context: Context,
    private val adUnitName: String,
    val listener: Listener?,
    private val mode: PWAdMode,
    private val configProvider: PWAdConfigurationProviderInterface,
    private val mediatorsProvider: PWAdMediatorsProviderInterface,
    private val adNetworkProvider: PWAdNetworkProviderInterface,
    private val initStateProvider: InitializationStateProviderInterface
) {
    /**
     * Held weakly so this object does not keep the Context alive; if it has been collected,
     * loadAdSlot and loadAdUnit mark the load Failed.
     */
    private val weakContext = WeakReference(context)
    /**
     * Set when a load starts and stays 0 before that; the success, failure and impression logs
     * copy it and measure durations from it.
     */
    var requestTimestamp:Long = 0
    /**
     * Shared base context for every PWNotifier event; most events log a copy of it so per-event
     * keys such as requestTimestamp stay out of the shared map.
     */
    var logContext: MutableMap<String, Any>
    val targeting = PWTargeting()
    var adUnit: PWAdUnit?
        private set
    /**
     * Stays null when configure() returns early, so any later load attempt ends in Failed.
     */
    internal var fullScreenAdLoader: PWFullScreenAdLoader? = null
        private set
    /**
     * Set when the network reports a load and cleared once the ad is shown.
     */
    internal var adContent: PWAd? = null
        private set
    private var analyticsManager: AdSlotAnalyticsManagerInterface? = null
    internal var loadTargeting: Map<String, String>? = null
    /**
     * Only configure() sets Prepared, and it runs only from init, so after a load starts nothing
     * in this class returns the status to Prepared and a second load() is rejected.
     */
    internal var loadStatus = LoadStatus.None

    val isLoaded: Boolean
        get() = loadStatus == LoadStatus.Loaded

    init {
        // Null when the configuration has no unit of this name; conditionAdUnit() reports that
        // case.
        adUnit = configProvider.adUnitAt(adUnitName)
        // A missing unit yields empty strings and an empty map, so events can still be logged for
        // an unknown name.
        logContext = hashMapOf(
            "adMode" to (adUnit?.mode?.name ?: ""),
            "adName" to (adUnit?.name ?: ""),
            "gadUnitId" to (adUnit?.gadUnitId ?: ""),
            "appLovinUnitId" to (adUnit?.appLovinUnitId ?: ""),
            "config targeting" to (adUnit?.customTargets ?: emptyMap<String, String>()),
        )
        // Runs last because it reads adUnit and adds to logContext, and both are set just above.
        configure()
    }

    enum class LoadStatus {
        None,
        Prepared,
        Loading,
        Loaded,
        Failed
    }

    interface Listener {
        //an ad was shown in full screen content.
        fun onFullScreenAdShowedFullScreenContent(ad: PWFullScreenAd) {}
        //an ad failed to show full screen content.
        fun onFullScreenAdFailedToShowFullScreenContent(ad: PWFullScreenAd) {}
        //the ad dismissed full screen content.
        fun onFullScreenAdDismissedFullScreenContent(ad: PWFullScreenAd) {}
        //this method is called when the user earned a reward from the ad.
        fun onFullScreenAdReward(ad: PWFullScreenAd, type: String, amount: Int) {}
        //this method is called when an ad is successfully loaded.
        fun onFullScreenAdLoaded(ad: PWFullScreenAd) {}
        //Method called if ad fails to load.
        fun onFullScreenAdFailedToLoad(ad: PWFullScreenAd) {}
        //Method called when an impression has been recorded for an ad.
        open fun onFullScreenAdImpression(ad: PWFullScreenAd) {}
    }

    fun getAdUnitName() = adUnitName

    fun load() {
        load(PWLoadParams())
    }

    //This method load an ad
    open fun load(params: PWLoadParams) {
        // The SDK check comes first and sets Failed when the SDK is not ready, so a failed attempt
        // here also blocks later loads.
        if (!conditionSDKInitState("adLoadError")) { return }
        if (!configureLoadParams(params)) { return }
        // Unlike the SDK check, a wrong status only logs an event and leaves loadStatus unchanged.
        if (!conditionPreparedLoadStatus()) { return }

        loadAd()
    }

    protected open fun loadAd() {
        // A null unit here means configure() also bailed out, so the load is marked Failed with no
        // network call.
        val adUnit = conditionAdUnit() ?: run {
            loadStatus = LoadStatus.Failed
            return
        }
        loadAdSlot(adUnit)
    }

    protected fun loadAdSlot(adUnit: PWAdUnit) {
        val context = weakContext.get()
        val fullScreenAdLoader = this.fullScreenAdLoader
        if (context == null || fullScreenAdLoader == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Context is required, and the orientation is sent to the analytics logger before each
        // load.
        RampAnalyticsLogger.shared.updateScreenOrientation(context.resources.configuration.orientation)

        analyticsManager?.trackFullAdLoadStart()
        requestTimestamp = PWNotifier.timestamp()
        // The copy made here is the one handed to the ad slot, so "load targeting", written
        // afterwards, reaches later events through logContext but not this slot's context.
        val adLoadContext = HashMap(logContext)
        adLoadContext.set("requestTimestamp", requestTimestamp)
        logContext.set("load targeting", loadTargeting ?: emptyMap<String, String>())
        // Set before bidding starts, so show() is rejected and load() reports "not prepared" while
        // the request is in flight.
        loadStatus = LoadStatus.Loading
        val adSlot = PWAdSlot(
            adUnit.name,
            configProvider,
            analyticsManager
        )
        adSlot.logContext = adLoadContext
        // Passes the loader's non-null ad contents to the slot; the trailing callback runs after
        // bidding finishes and starts the network load.
        adSlot.load(
            context,
            fullScreenAdLoader.adContents.values.filterNotNull()
        ) {
            analyticsManager?.trackAdNetworkAdLoadStart()
            // adSlot.bid may be null, in which case the GAM request is built from scratch.
            loadAdUnit(adSlot.bid)
        }
    }

    private fun loadAdUnit(adBid: PWAdBid?) {
        val context = weakContext.get()
        val fullScreenAdLoader = this.fullScreenAdLoader
        if (context == null || fullScreenAdLoader == null) {
            loadStatus = LoadStatus.Failed
            return
        }
        val adNetworkRequests = mutableMapOf<String, Any>()
        // A request builder is made only when the loader uses GAM; otherwise the loader receives
        // an empty request map.
        if (fullScreenAdLoader.adNetworkTypes.contains(PWAdNetworkType.GAM)) {
            adNetworkRequests["GAMAdRequestBuilder"] = createGAMRequestBuilder(adBid)
        }

        fullScreenAdLoader.loadAd(context, adNetworkRequests)
    }

    private fun createGAMRequestBuilder(adBid: PWAdBid?): AdManagerAdRequest.Builder {
        // A winning bid carries a preconfigured builder, which is reused so its bid data goes into
        // the request; without one a fresh builder is created.
        val requestBuilder = adBid?.value ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequestBuilder(requestBuilder)

        // Combines three targeting sources: the config's custom targets, the per-load targeting
        // from PWLoadParams, and this instance's targeting object.
        return GAMRequestCreator().builder(
            requestBuilder,
            adUnit?.customTargets,
            loadTargeting,
            targeting
        )
    }

    /**
     * Subclasses supply the network-specific availability check and display call, and this method
     * applies the shared gating and error logging.
     */
    protected fun show(isAdAvailable:() -> Boolean, presentationHandler:() -> Unit) {
        if (!conditionLoadedLoadStatus()) { return }
        // The status can be Loaded while the network object is not ready; this is reported as an
        // adLoadError, and loadStatus stays Loaded.
        if (!isAdAvailable()) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                hashMapOf("error" to "ad internal representation not prepared")
            )
            return
        }
        presentationHandler()
    }

    // ----- PWAdNetwork Events Listener ------

    protected open fun handleAdLoaded(ad:PWAd) {
        // The ad is stored before the listener is told, so the listener callback already sees
        // isLoaded as true.
        adContent = ad
        analyticsManager?.trackAdNetworkAndFullAdLoadEnd(true)
        loadStatus = LoadStatus.Loaded
        logLoadSuccess()
        this.listener?.onFullScreenAdLoaded(this)
    }

    protected open fun handleAdLoadFailed(error: Error) {
        analyticsManager?.trackAdNetworkAndFullAdLoadEnd(false)
        loadStatus = LoadStatus.Failed
        // A null error message is logged as an empty string.
        logLoadFailure(error.message ?: "")
        this.listener?.onFullScreenAdFailedToLoad(this)
    }

    // triggered when the ad network reports the ad was shown
    protected open fun handleFullScreenAdShowed() {
        // The held ad is dropped as soon as the network reports that it is on screen.
        adContent = null
        this.listener?.onFullScreenAdShowedFullScreenContent(this)
    }

    protected open fun handleFullScreenAdShowFailed(error: Error) {
        this.listener?.onFullScreenAdFailedToShowFullScreenContent(this)
    }

    // triggered when the ad network reports the ad was dismissed
    protected open fun handleFullScreenAdDismissed() {
        this.listener?.onFullScreenAdDismissedFullScreenContent(this)
    }

    // triggered when the user earns a reward
    private fun handleFullScreenAdRewarded(type: String, amount: Int) {
        logReward(type, amount)
        this.listener?.onFullScreenAdReward(this, type, amount)
    }

    private fun handleAdImpression() {
        logImpression()
        this.listener?.onFullScreenAdImpression(this)
    }

    /**
     * The loader holds this listener, so it refers back through a WeakReference; events that
     * arrive after this object is collected are dropped.
     */
    private fun createAdNetworkFullScreenAdListener() = object : PWAdNetwork.FullScreenAdListener {
        private val weakThis = WeakReference<PWFullScreenAd>(this@PWFullScreenAd)

        override fun onFullScreenAdShowed() {
            this.weakThis.get()?.handleFullScreenAdShowed()
        }

        override fun onFullScreenAdShowFailed(error: PWError) {
            this.weakThis.get()?.handleFullScreenAdShowFailed(error)
        }

        override fun onFullScreenAdDismissed() {
            this.weakThis.get()?.handleFullScreenAdDismissed()
        }

        override fun onFullScreenAdRewarded(type: String, amount: Int) {
            this.weakThis.get()?.handleFullScreenAdRewarded(type, amount)
        }

        override fun onAdLoaded(ad: PWAd) {
            this.weakThis.get()?.handleAdLoaded(ad)
        }

        override fun onAdLoadFailed(error: PWError) {
            this.weakThis.get()?.handleAdLoadFailed(error)
        }

        override fun onAdImpression() {
            this.weakThis.get()?.handleAdImpression()
        }

        override fun onAdPaid(revenue: Double) {
            // Paid revenue goes only to the analytics manager and is not forwarded to the
            // Listener.
            this.weakThis.get()?.analyticsManager?.trackAdLoadToImpression(revenue)
        }

        override fun onAdExpanded() {

        }

        override fun onAdCollapsed() {

        }

        override fun onAdClicked() {

        }
    }

    private fun configure() {
        // Every early return here leaves fullScreenAdLoader and analyticsManager null and the
        // status not Prepared.
        if (!conditionSDKInitState("adInitError")) {
            return
        }
        val adUnit = conditionAdUnit() ?: return
        // The unit's configured mode must equal the mode this instance was built for; on a
        // mismatch both modes are logged.
        if (!conditionAdMode(adUnit)) {
            return
        }
        val fullScreenAdLoader = PWFullScreenAdLoader(
            adUnit,
            adNetworkProvider
        )
        fullScreenAdLoader.listener = createAdNetworkFullScreenAdListener()
        this.fullScreenAdLoader = fullScreenAdLoader
        // The slot size is the first GAM size, or 0x0 when none is configured; the network type is
        // null unless the loader has exactly one.
        analyticsManager = AdSlotAnalyticsManager(
            adSlotState = AdSlotState(
                adUnitName,
                adUnit.gadSizes?.firstOrNull() ?: PWAdSize(0, 0),
                adUnit.mode,
                fullScreenAdLoader.adNetworkTypes.singleOrNull(),
                0,
                0
            )
        )
        // With exactly one network type, for example only GAM, its serverName is logged; with
        // several, or none, the network is logged as "bidding".
        logContext.set("adNetwork",
            fullScreenAdLoader.adNetworkTypes.singleOrNull()?.serverName ?: "bidding")
        loadStatus = LoadStatus.Prepared
    }

    private fun configureLoadParams(params: PWLoadParams): Boolean {
        // Stores the per-load targeting for createGAMRequestBuilder and the "load targeting" log
        // entry; it always succeeds.
        loadTargeting = params.targeting
        return true
    }

    // Conditions
    private fun conditionSDKInitState(event: String): Boolean {
        // Anything other than READY counts as not ready, and the caller's event name tells init
        // errors apart from load errors.
        if (initStateProvider.getInitializationState() != InitializationState.READY) {
            PWNotifier.notifyEvent(
                event,
                true,
                logContext,
                hashMapOf("error" to "sdk not initialized or ready")
            )
            loadStatus = LoadStatus.Failed
            return false
        }
        return true
    }

    private fun conditionPreparedLoadStatus(): Boolean {
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                hashMapOf("error" to "ad not prepared to be loaded")
            )
            return false
        }
        return true
    }

    private fun conditionLoadedLoadStatus(): Boolean {
        if (loadStatus != LoadStatus.Loaded) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                hashMapOf("error" to "ad not loaded, can't be shown")
            )
            return false
        }
        return true
    }

    /**
     * Logs an error when the unit is missing but still returns the field, so callers get null and
     * decide what status to set.
     */
    protected fun conditionAdUnit(): PWAdUnit? {
        if (adUnit == null) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnit Not Found")
            )
        }
        return adUnit
    }

    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        if (adUnit.mode != mode) {
            PWNotifier.notifyEvent(
                "adInitError", true, logContext,
                hashMapOf(
                    "error" to "wrong adUnit mode",
                    "mode required" to mode.name,
                    "mode present in config" to adUnit.mode.name
                )
            )
            return false
        }
        return true
    }

    // ---- Logging ------

    private fun logReward(type: String, amount: Int) {
        // Rewards are logged with the shared context itself, without the requestTimestamp copy the
        // other events get.
        PWNotifier.notifyEvent(
            "adReward",
            false,
            logContext,
            hashMapOf("type" to type, "amount" to amount)
        )
    }

    private fun logImpression() {
        val adImpressionContext = HashMap(logContext)
        adImpressionContext.set("requestTimestamp", requestTimestamp)
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
                "adImpression",
                false,
                adImpressionContext,
                hashMapOf("timestamp" to timestamp)
        )
    }

    private fun logLoadSuccess() {
        val adNetworkRequestSuccessContext = HashMap(logContext)
        adNetworkRequestSuccessContext.set("requestTimestamp", requestTimestamp)
        val timestamp = PWNotifier.timestamp()
        // The duration is measured from the load start; for example, a request at 1000 and a
        // success at 1450 logs 450 in PWNotifier.timestamp units.
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
            "adNetworkRequestSuccess",
            false,
            adNetworkRequestSuccessContext,
            hashMapOf("timestamp" to timestamp, "duration" to duration)
        )
    }

    private fun logLoadFailure(message: String) {
        val adNetworkRequestFailContext = HashMap(logContext)
        adNetworkRequestFailContext.set("requestTimestamp", requestTimestamp)
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        // The second argument is true here and for every error event in this class, and false for
        // success, reward and impression events.
        PWNotifier.notifyEvent(
            "adNetworkRequestFail",
            true,
            adNetworkRequestFailContext,
            hashMapOf<String, Any>(
                "error" to message,
                "timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

}
