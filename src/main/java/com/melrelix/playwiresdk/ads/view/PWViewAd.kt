/*
 * Hosts an ad inside a horizontal LinearLayout, using an inner ad view that a subclass creates and
 * loads, and drives it through the LoadStatus state machine. Setting adUnitName runs
 * configureView, which looks up the unit, builds a PWViewAdLoader with a network listener and size
 * manager, and moves the status from None to Prepared. A later load call attaches the inner view
 * and runs loadAdSlot. That call gets a header-bidding bid through PWAdSlot and then hands off to
 * loadInnerAdView. Network and GAM callbacks come back through weakly held listeners into the
 * handle methods, which log, track analytics, notify Listener and schedule the next automatic
 * refresh. Lifecycle callbacks keep isForeground up to date, so refresh timers that fire while the
 * owner is paused are put off until onResume.
 */
package com.melrelix.playwiresdk.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiremobile.rendering.PMAdViewPresenter
import com.melrelix.playwiremobile.rendering.PMAdViewPresenterViewHolder
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.R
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
import com.melrelix.playwiresdk.dpToPx
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import com.melrelix.playwiresdk.loader.PWViewAdLoader
import com.melrelix.playwiresdk.setSize
import java.lang.ref.WeakReference
import unnamed.InitializationState
import unnamed.InitializationStateProviderInterface

/**
 * Subclasses provide the ad mode and the create, load and destroy steps for the inner view. All
 * shared status, logging and refresh logic lives here.
 */
abstract class PWViewAd : LinearLayout, PMAdViewPresenterViewHolder, DefaultLifecycleObserver {

    // region Types

    enum class LoadStatus {
        /**
         * Normal path: None to Prepared (configureView), then Loading (load), then Loaded or
         * Failed. Destroyed is final, and loadAdSlot and scheduleLoad check for it.
         */
        None, Prepared, Loading, Failed, Loaded, Destroyed
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun onViewAdLoaded(ad: PWViewAd) {}
        fun onViewAdFailedToLoad(ad: PWViewAd) {}
        fun onViewAdOpened(ad: PWViewAd) {}
        fun onViewAdClosed(ad: PWViewAd) {}
        fun onViewAdClicked(ad: PWViewAd) {}
        fun onViewAdImpression(ad: PWViewAd) {}
    }

    // endregion

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Only a LifecycleOwner context is observed. With any other context, isForeground stays
        // true, so scheduled refreshes always load at once.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        // Reads the ad unit name and autoload flag from XML attributes.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.PWViewAd, 0, 0
        )

        // Assigning adUnitName runs its setter, which calls configureView, so the view is already
        // Prepared when autoload is checked below.
        typedArray.getString(R.styleable.PWViewAd_ad_unit_name)?.let {
            this.adUnitName = it
        }

        // Autoload calls load with default params. If the attribute name was missing or
        // configuration failed, load stops at the Prepared check and reports adLoadError.
        typedArray.getBoolean(R.styleable.PWViewAd_autoload, false).let {
            this.autoload = it
            if (it) {
                load()
            }
        }
    }

    /**
     * The name is assigned before the listener, so configureView runs with no listener set. A null
     * context is not a LifecycleOwner and so is not observed.
     */
    constructor(context: Context?, adUnitName: String, listener: Listener? = null) : super(context) {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        this.adUnitName = adUnitName
        this.listener = listener
    }

    // region DefaultLifecycleObserver

    override fun onResume(owner: LifecycleOwner) {
        // The base implementation runs first, then the foreground flag is restored.
        super.onResume(owner)
        isForeground = true

        // At most one deferred load runs here, however many refresh timers fired while paused,
        // because the flag is a single boolean.
        if (needsLoadOnForeground) {
            needsLoadOnForeground = false
            loadAdSlot()
        }
    }

    /**
     * While isForeground is false, scheduled refreshes only set needsLoadOnForeground instead of
     * loading.
     */
    override fun onPause(owner: LifecycleOwner) {
        isForeground = false
        super.onPause(owner)
    }

    // endregion

    // region Abstract making methods

    protected abstract fun adMode(): PWAdMode
    /**
     * Returning null makes load mark the view Failed and report adLoadError.
     */
    protected abstract fun createInnerAdView(context: Context): ViewGroup?

    internal abstract fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?)
    /**
     * Called by destroy whatever the current status, including before any inner view was created.
     */
    protected abstract fun destroyInnerAdView()

    // endregion

    // region Open making methods

    internal open fun getExplicitWidth(): Int? { return null }
    /**
     * Both explicit getters feed the size manager given to the loader. Null means the subclass
     * leaves the value to the network.
     */
    internal open fun getExplicitOrientation(): Int? { return null }

    /**
     * Runs once per view: it requires status None, and the adUnitName setter only calls it in that
     * state. Any failed guard leaves the status Failed, which blocks both reconfiguration and
     * load.
     */
    internal open fun configureView() {

        // The `|| run { ... return }` form returns from configureView when the check is false.
        this.conditionNoneLoadStatus() || run {
            loadStatus = LoadStatus.Failed
            return
        }

        val adUnitName = this.conditionAdUnitName()
        adUnitName ?: run {
            loadStatus = LoadStatus.Failed
            return
        }

        // conditionSDKInitState sets Failed and notifies by itself, so only a return is needed
        // here.
        this.conditionSDKInitState("adInitError") || return

        // The unit is stored before conditionAdUnit reads it. An unknown name leaves adUnit null
        // and the view Failed.
        this.adUnit = configProvider.adUnitAt(adUnitName)
        val adUnit = this.conditionAdUnit()

        adUnit ?: run {
            loadStatus = LoadStatus.Failed
            return
        }

        this.conditionAdMode(adUnit) || return

        val adNetworkProvider = this.adNetworkProvider
        // The loader gets this view's callbacks and size hooks before any load, so results from
        // the network always come back through handleAdLoaded and the other handlers.
        val viewAdLoader = PWViewAdLoader(adUnit, adNetworkProvider)
        viewAdLoader.listener = this.createAdNetworkListener()
        viewAdLoader.sizeManager = this.createAdSizeManager()
        this.viewAdLoader = viewAdLoader

        // With no configured sizes, analytics records a 0x0 size.
        val adSize = adUnit.gadSizes?.firstOrNull() ?: PWAdSize(0, 0)
        val adMode = adUnit.mode
        // singleOrNull gives a network type only when exactly one is configured. Zero or several
        // types give null, which is logged as "bidding".
        val adNetworkType = viewAdLoader.adNetworkTypes.singleOrNull()

        // A unit with no refresh interval is recorded with an interval of 0.
        val state = AdSlotState(
            adUnitName,
            adSize,
            adMode,
            adNetworkType,
            0,
            getRefreshIntervalSeconds(adUnit) ?: 0
        )

        analyticsManager = AdSlotAnalyticsManager(adSlotState = state)

        // A shared log context. Each log call copies it before adding per-event keys, except load,
        // which adds the load targeting to this map directly.
        logContext = hashMapOf(
            "adMode" to adUnit.mode.name,
            "adName" to adUnit.name,
            "adNetwork" to (adNetworkType?.serverName ?: "bidding"),
            "gadUnitId" to adUnit.gadUnitId,
            "appLovinUnitId" to (adUnit.appLovinUnitId ?: ""),
            "config targeting" to (adUnit.customTargets ?: mapOf<String, String>())
        )

        // Only now can load proceed.
        loadStatus = LoadStatus.Prepared

    }

    /**
     * The base version keeps the targeting and always accepts. An override returning false makes
     * load stop with "missing required load params".
     */
    internal open fun configureLoadParams(params: PWLoadParams): Boolean {
        loadTargeting = params.targeting
        return true
    }

    // endregion

    // region Common methods

    internal fun createGAMRequestBuilder(adBid: PWAdBid?): AdManagerAdRequest.Builder {
        // A bid's builder is reused so its bidding data stays in the request. Without a bid, a
        // fresh builder is used. Mediators configure it first, then unit targets, load targeting
        // and view targeting are applied through GAMRequestCreator.
        val builder = adBid?.value ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequestBuilder(builder)
        return GAMRequestCreator().builder(
            builder,
            adUnit?.customTargets,
            loadTargeting,
            targeting
        )
    }

    /**
     * Nothing is removed if no inner view exists. That case emits adLoadError through
     * conditionInnerAdView.
     */
    protected fun removeInnerAdView() {
        val innerAdView = this.conditionInnerAdView() ?: return
        this.removeView(innerAdView)
    }

    /**
     * The view is detached from any old parent first, because Android's addView throws when the
     * child already has a parent. It is then centered horizontally with wrap-content size and
     * weight 1.
     */
    protected fun addInnerView(innerAdView: ViewGroup) {
        (innerAdView.parent as? ViewGroup)?.removeView(innerAdView)

        addView(innerAdView)

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.weight = 1.0f

        innerAdView.layoutParams = params
    }

    /**
     * Same as load with empty PWLoadParams.
     */
    open fun load() {
        this.load(PWLoadParams())
    }

    /**
     * The checks run in order: SDK ready, status Prepared, params accepted. The Prepared check
     * means load succeeds once per view, since it moves the status to Loading. Later reloads go
     * straight through loadAdSlot.
     */
    open fun load(params: PWLoadParams) {
        this.conditionSDKInitState("adLoadError") || return
        this.conditionPreparedLoadStatus() || return
        this.conditionalConfigureLoadParams(params) || return

        // A new inner view is created and attached before the request, so subclasses can load into
        // it from loadInnerAdView.
        innerAdView = createInnerAdView(context)
        val innerAdView = this.conditionInnerAdView() ?: run {
            loadStatus = LoadStatus.Failed
            return
        }

        this.addInnerView(innerAdView)

        // Written into the shared context, so every later log for this view includes the load
        // targeting.
        logContext?.let {
            it["load targeting"] = loadTargeting ?: mapOf<String, String>()
        }

        // loadAdSlot itself never sets Loading, so refreshes leave the status at Loaded or Failed.
        this.loadStatus = LoadStatus.Loading

        this.loadAdSlot()
    }

    /**
     * A second call only emits adDestroyError and returns.
     */
    fun destroy() {

        if (this.conditionDestroyedLoadStatus()) {
            return
        }

        // The inner view is only removed once configuration has moved the status past None.
        if (loadStatus != LoadStatus.None) {
            this.removeView(innerAdView)
        }

        this.destroyInnerAdView()

        loadStatus = LoadStatus.Destroyed
    }

    /**
     * Manual refresh needs refresh.manualTime. Example with manualTime 30 and manualCount 3: calls
     * 30 s apart succeed while the count goes 0, 1, 2. A call 10 s after the last one fails (10 <
     * 30). Each failed check sets the status to Failed, even while an ad is showing.
     */
    fun refresh() {
        this.conditionAdUnit()?.let { adUnit ->
            this.conditionRefreshTime(adUnit)?.let { refreshTime ->

                if (this.conditionRefreshTimeEnabled(refreshTime) && this.conditionRefreshCountEnabled(adUnit)) {

                    // The count and time are recorded before loading, so a refresh that fails
                    // still counts against the limits.
                    manualRefreshCount++
                    manualRefreshTimestamp = System.currentTimeMillis()

                    analyticsManager?.trackRefresh()

                    loadAdSlot()
                }
            }
        }
    }

    // endregion

    // region Internal methods

    fun getAdUnit(): PWAdUnit? { return adUnit }
    /**
     * Gives package code access to the loader built by configureView, or null before
     * configuration.
     */
    internal fun getViewAdLoader(): PWViewAdLoader? { return viewAdLoader }

    /**
     * Entry point for package code. A missing ad unit emits adInitError and sets Failed.
     */
    internal fun scheduleLoad() {
        val adUnit = this.conditionAdUnit() ?: return
        this.scheduleLoad(adUnit = adUnit)
    }

    // endregion

    // region Private methods

    private fun scheduleLoad(adUnit: PWAdUnit) {
        // Once the view is destroyed, no new timers are created.
        if (loadStatus == LoadStatus.Destroyed) {
            return
        }

        // No interval or a non-positive interval means automatic refresh is off for this unit.
        val refreshInterval = getRefreshIntervalSeconds(adUnit) ?: return
        if (refreshInterval <= 0) {
            return
        }

        // The timer callback holds only a weak reference, so a pending refresh does not keep a
        // discarded view alive. If the view has been collected, the callback does nothing.
        val weakRef = WeakReference(this)
        // The interval is in seconds and is converted to milliseconds, so autoTime 30 waits 30000
        // ms.
        autoRefreshService.scheduleAutoRefresh(refreshInterval * 1000L) {
            weakRef.get()?.let { viewAd ->
                if (viewAd.isForeground) {
                    viewAd.analyticsManager?.trackRefresh()
                    viewAd.loadAdSlot()
                } else {
                    // Paused: onResume runs the deferred load.
                    viewAd.needsLoadOnForeground = true
                }
            }
        }
    }

    /**
     * refresh.autoTime takes precedence. autorefreshTime is used only when it is absent, converted
     * with toInt.
     */
    private fun getRefreshIntervalSeconds(adUnit: PWAdUnit): Int? {
        adUnit.refresh?.autoTime?.let { return it }
        adUnit.autorefreshTime?.let { return it.toInt() }
        return null
    }

    /**
     * Shared by first load, manual refresh, auto refresh and presenter hand-back. It checks only
     * Destroyed, not Prepared or Loading.
     */
    private fun loadAdSlot() {
        if (loadStatus == LoadStatus.Destroyed) {
            return
        }

        val adUnit = this.conditionAdUnit()
        val adLoader = this.viewAdLoader
        if (adUnit == null || adLoader == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        // The current screen orientation is reported before every request.
        val orientation = this.context.resources.configuration.orientation
        RampAnalyticsLogger.shared.updateScreenOrientation(orientation)

        // Cancels the refresh service's pending load before starting this request.
        invalidateLoad()

        analyticsManager?.trackFullAdLoadStart()

        // Later success or failure logs measure their duration from this value.
        requestTimestamp = PWNotifier.timestamp()

        val adSlotIdentifier = adUnit.name
        // A copy, so the per-request timestamp does not go into the shared context.
        val logContext = this.logContext?.toMutableMap() ?: mutableMapOf<String, Any>()
        logContext["requestTimestamp"] = requestTimestamp
        val adSlot = PWAdSlot(adSlotIdentifier, configProvider, analyticsManager)
        adSlot.logContext = logContext
        // The inner view load waits for bidding to finish. adSlot.bid may be null, in which case
        // createGAMRequestBuilder starts a new builder.
        adSlot.load(context, this.adContents, onBidLoaded = {
            analyticsManager?.trackAdNetworkAdLoadStart()
            loadInnerAdView(adUnit, adSlot.bid)
        })
    }

    private fun invalidateLoad() {
        autoRefreshService.invalidateLoad()
    }

    /**
     * No refresh is scheduled here. The next automatic refresh is timed from the impression
     * instead.
     */
    protected fun handleAdLoaded() {
        logLoadSuccess()
        analyticsManager?.trackAdNetworkAndFullAdLoadEnd(success = true)

        // A load arriving after destroy leaves the status Destroyed.
        if (loadStatus != LoadStatus.Destroyed) {
            loadStatus = LoadStatus.Loaded
        }

        listener?.onViewAdLoaded(this)
    }

    /**
     * Only a first load moves to Failed. A failed refresh after Loaded keeps the status Loaded.
     */
    private fun handleAdLoadFailed(error: PWError) {
        logLoadFailure(error.message ?: "")
        analyticsManager?.trackAdNetworkAndFullAdLoadEnd(success = false)

        if (loadStatus == LoadStatus.Loading) {
            loadStatus = LoadStatus.Failed
        }

        listener?.onViewAdFailedToLoad(this)
        // Failures retry after the same refresh interval. Units without auto refresh never retry.
        this.scheduleLoad()
    }

    /**
     * Each impression starts the next automatic refresh timer, so the interval runs from display
     * rather than from load.
     */
    protected fun handleAdImpression() {
        logImpression()

        listener?.onViewAdImpression(this)
        this.scheduleLoad()
    }

    /**
     * Revenue goes only to analytics. Listener has no paid event.
     */
    protected fun handleAdPaid(revenue: Double) {
        analyticsManager?.trackAdLoadToImpression(revenue)
    }

    /**
     * The loader keeps this listener, so the view is held weakly. Callbacks that arrive after the
     * view is collected are dropped.
     */
    private fun createAdNetworkListener(): PWAdNetwork.AdListener {
        return object : PWAdNetwork.AdListener {

            private val weakThis = WeakReference(this@PWViewAd)

            override fun onAdLoaded(ad: PWAd) {
                weakThis.get()?.handleAdLoaded()
            }

            override fun onAdLoadFailed(error: PWError) {
                weakThis.get()?.handleAdLoadFailed(error = error)
            }

            override fun onAdExpanded() {
                weakThis.get()?.let { adView ->
                    adView.listener?.onViewAdOpened(adView)
                }
            }

            override fun onAdCollapsed() {
                weakThis.get()?.let { adView ->
                    adView.listener?.onViewAdClosed(adView)
                }
            }

            override fun onAdClicked() {
                weakThis.get()?.let { adView ->
                    adView.listener?.onViewAdClicked(adView)
                }
            }

            override fun onAdImpression() {
                weakThis.get()?.handleAdImpression()
            }

            override fun onAdPaid(revenue: Double) {
                weakThis.get()?.handleAdPaid(revenue)
            }
        }
    }

    /**
     * Lets the loader read explicit size hints and resize the view once it knows the ad's size.
     */
    private fun createAdSizeManager(): PWAdNetwork.AdSizeManager {
        return object : PWAdNetwork.AdSizeManager {
            override fun getOrientation(): Int? {
                return getExplicitOrientation()
            }

            override fun getWidth(): Int? {
                return getExplicitWidth()
            }

            /**
             * The inner view gets pixel layout params converted from dp, while the outer view's
             * size is set from the dp values through setSize.
             */
            override fun resizeAdView(widthDp: Int, heightDp: Int) {
                innerAdView?.layoutParams = LayoutParams(
                    widthDp.dpToPx(context),
                    heightDp.dpToPx(context)
                )

                this@PWViewAd.setSize(widthDp, heightDp)
            }
        }
    }

    /**
     * Used by subclasses that load through GAM directly. Load errors are wrapped into PWError
     * using only their message.
     */
    protected fun createGAMAdListener(): AdListener {
        return object : AdListener() {

            private val weakThis = WeakReference(this@PWViewAd)

            override fun onAdLoaded() {
                weakThis.get()?.handleAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                weakThis.get()?.handleAdLoadFailed(error = PWError(error.message))
            }

            override fun onAdOpened() {
                weakThis.get()?.listener?.onViewAdOpened(this@PWViewAd)
            }

            override fun onAdClosed() {
                weakThis.get()?.listener?.onViewAdClosed(this@PWViewAd)
            }

            override fun onAdImpression() {
                weakThis.get()?.handleAdImpression()
            }

            override fun onAdClicked() {
                weakThis.get()?.listener?.onViewAdClicked(this@PWViewAd)
            }
        }
    }

    /**
     * Passed to PWAdSlot on each load: one GAM entry wrapping the inner view, or an empty list
     * when none exists. Subclasses may override it.
     */
    protected open val adContents: List<PWAd> get() {
        return innerAdView?.let { listOf(PWAd(PWAdNetworkType.GAM, it, null)) } ?: listOf()
    }

    // region PMAdViewPresenterViewHolder

    override fun willStartPresentingAd(presenter: PMAdViewPresenter, refresh: Boolean) {
        // When a presentation is not a refresh, pending loads are cancelled and the inner view is
        // removed from this layout.
        if (!refresh) {
            invalidateLoad()
            removeInnerAdView()
        }
    }

    override fun didEndPresentingAd(presenter: PMAdViewPresenter, willRefresh: Boolean) {
        // When the presenter will not refresh, the inner view is reattached and a new slot load
        // starts at once.
        if (!willRefresh) {
            innerAdView?.let {
                addInnerView(it)
                loadAdSlot()
            }
        }
    }

    // endregion

    // region Condition methods

    private fun conditionSDKInitState(event: String): Boolean {
        // Only READY passes. Any other state sets Failed and reports the given event name.
        if (initStateProvider.getInitializationState() != InitializationState.READY) {
            loadStatus = LoadStatus.Failed
            PWNotifier.notifyEvent(event,
                true,
                logContext,
                hashMapOf("error" to "sdk not initialized or ready")
            )

            return false
        }

        return true
    }

    /**
     * Passes only before configuration.
     */
    private fun conditionNoneLoadStatus(): Boolean {
        return this.conditionLoadStatus(
            LoadStatus.None,
            "adInitError",
            hashMapOf("error" to "ad already initialized")
        )
    }

    /**
     * Passes only after a successful configureView and before any load.
     */
    private fun conditionPreparedLoadStatus(): Boolean {
        return this.conditionLoadStatus(
            LoadStatus.Prepared,
            "adLoadError",
            hashMapOf("error" to "ad not prepared to be loaded")
        )
    }

    /**
     * Its sense is the reverse of the other conditions: true means destroyed, and the caller
     * should stop.
     */
    private fun conditionDestroyedLoadStatus(): Boolean {
        if (loadStatus == LoadStatus.Destroyed) {
            PWNotifier.notifyEvent("adDestroyError",
                true,
                logContext,
                hashMapOf("error" to "ad already destroyed")
            )

            return true
        }

        return false
    }

    /**
     * Reports the event on mismatch but does not change the status.
     */
    private fun conditionLoadStatus(
        status: LoadStatus, event: String, data: Map<String, Any>
    ): Boolean {

        if (loadStatus != status) {
            PWNotifier.notifyEvent(
                event, true, logContext, data
            )

            return false
        }

        return true
    }

    /**
     * Reports a missing name without setting Failed. configureView does that.
     */
    private fun conditionAdUnitName(): String? {
        if (adUnitName == null) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnitName was not configured")
            )
        }

        return adUnitName
    }

    /**
     * Also used by refresh and scheduleLoad, so a missing unit marks the view Failed from those
     * paths too.
     */
    internal fun conditionAdUnit(): PWAdUnit? {
        if (adUnit == null) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnit Not Found")
            )

            loadStatus = LoadStatus.Failed
        }

        return adUnit
    }

    /**
     * The unit's mode must match the subclass's adMode, so each subclass only accepts units of its
     * own mode.
     */
    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        if (adUnit.mode != adMode()) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "wrong adUnit mode")
            )

            loadStatus = LoadStatus.Failed

            return false
        }

        return true
    }

    /**
     * Returns nothing. Callers learn of a failure only by checking whether loadStatus is now
     * Failed.
     */
    internal fun conditionAdSize(adUnit: PWAdUnit) {
        if (adUnit.gadSizes.isNullOrEmpty()) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnit not contains sizes")
            )

            loadStatus = LoadStatus.Failed
        }
    }

    /**
     * Reports an error when configureLoadParams rejects the params.
     */
    internal fun conditionalConfigureLoadParams(params: PWLoadParams): Boolean {

        if (!configureLoadParams(params)) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                mapOf("error" to "missing required load params")
            )

            return false
        }

        return true
    }

    /**
     * Reports the missing view but leaves the status unchanged.
     */
    internal fun conditionInnerAdView(): ViewGroup? {

        if (innerAdView == null) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                hashMapOf("error" to "ad internal representation not prepared")
            )
        }

        return innerAdView
    }

    /**
     * A null manualTime means the unit only refreshes automatically.
     */
    private fun conditionRefreshTime(adUnit: PWAdUnit): Int? {
        val refreshTime = adUnit.refresh?.manualTime
        if (refreshTime == null) {
            PWNotifier.notifyEvent(
                "adRefreshError",
                true,
                logContext,
                hashMapOf("error" to "ad refresh is set to 'auto' and can not be manually refreshed")
            )

            loadStatus = LoadStatus.Failed
        }

        return refreshTime
    }

    /**
     * The elapsed time is truncated to whole seconds. Because the timestamp starts at 0, the first
     * manual refresh always passes.
     */
    private fun conditionRefreshTimeEnabled(refreshTime: Int): Boolean {
        val timeElapsed = ((System.currentTimeMillis() - manualRefreshTimestamp) / 1000).toInt()
        if (timeElapsed < refreshTime) {

            PWNotifier.notifyEvent(
                "adRefreshError",
                false,
                logContext,
                hashMapOf(
                    "error" to "ad manual refresh has been early called",
                    "time elapsed" to timeElapsed,
                    "time required" to refreshTime
                )
            )

            loadStatus = LoadStatus.Failed
            return false
        }

        return true
    }

    /**
     * Without manualCount the limit is Int.MAX_VALUE. The error is reported only on the call that
     * first reaches the limit. Later calls fail silently but still set Failed.
     */
    private fun conditionRefreshCountEnabled(adUnit: PWAdUnit): Boolean {
        val refreshCount = adUnit.refresh?.manualCount ?: Int.MAX_VALUE
        if (manualRefreshCount >= refreshCount) {
            if (manualRefreshCount == refreshCount) {
                PWNotifier.notifyEvent(
                    "adRefreshError",
                    false,
                    logContext,
                    hashMapOf(
                        "error" to "ad max refresh count has been reached",
                        "count" to refreshCount
                    )
                )
            }

            loadStatus = LoadStatus.Failed
            return false
        }

        return true
    }

    // endregion

    // region Load log

    internal fun logLoadSuccess() {
        // The duration runs from the requestTimestamp set in loadAdSlot. After a refresh, that is
        // the latest request.
        val logContext = this.logContext?.toMutableMap() ?: mutableMapOf<String, Any>()
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent("adNetworkRequestSuccess",
            false,
            logContext,
            hashMapOf("timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

    /**
     * Has the same shape as the success log plus the error text, and is sent with the error flag
     * set.
     */
    private fun logLoadFailure(error: String) {
        val logContext = this.logContext?.toMutableMap() ?: mutableMapOf<String, Any>()
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent("adNetworkRequestFail",
            true,
            logContext,
            hashMapOf("error" to error,
                "timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

    /**
     * Reports showTimestamp under the requestTimestamp key, along with the current time.
     */
    private fun logImpression() {
        val logContext = this.logContext?.toMutableMap() ?: mutableMapOf<String, Any>()
        logContext["requestTimestamp"] = showTimestamp
        PWNotifier.notifyEvent("adImpression",
            false,
            logContext,
            hashMapOf("timestamp" to PWNotifier.timestamp())
        )
    }

    // endregion

    // endregion

    // region Members

    private var adUnit: PWAdUnit? = null
    /**
     * Null until configureView succeeds. Subclasses use it to run the actual network load.
     */
    protected var viewAdLoader: PWViewAdLoader? = null
    /**
     * Created in configureView. Every use is null-safe, so analytics is skipped for views that
     * were never configured.
     */
    private var analyticsManager: AdSlotAnalyticsManagerInterface? = null

    /**
     * Holds the XML autoload attribute.
     */
    internal var autoload: Boolean = false
    /**
     * The value is accepted only while the status is None and the value is non-null. Later or null
     * assignments are ignored. An accepted value triggers configureView at once.
     */
    var adUnitName: String? = null
        set(value) {
            if (loadStatus == LoadStatus.None && value != null) {
                field = value
                configureView()
            }
        }
    /**
     * Set by the programmatic constructor or by the host app. Every callback null-checks it.
     */
    var listener: Listener? = null
    /**
     * View-level targeting, applied after unit and load targeting when building GAM requests.
     */
    val targeting = PWTargeting()
    /**
     * See LoadStatus for the transitions.
     */
    internal var loadStatus = LoadStatus.None
    /**
     * Starts true so that refreshes before any lifecycle callback load at once.
     */
    private var isForeground = true
    /**
     * Set by a refresh timer that fires while paused, and consumed in onResume.
     */
    private var needsLoadOnForeground = false

    /**
     * Null until configureView. Events sent before then get a null context.
     */
    private var logContext: MutableMap<String, Any>? = null
    /**
     * Set by configureLoadParams, and used for GAM requests and logging.
     */
    private var loadTargeting: Map<String, String>? = null
    /**
     * Created in load and replaced by subclasses as needed. Null before the first load.
     */
    internal var innerAdView: ViewGroup? = null

    /**
     * Set at the start of each loadAdSlot.
     */
    protected var requestTimestamp = 0L
    private var showTimestamp = 0L

    /**
     * Counts successful manual refresh calls for the manualCount limit. Never reset.
     */
    private var manualRefreshCount = 0
    /**
     * Time of the last manual refresh in milliseconds. 0 means none yet.
     */
    private var manualRefreshTimestamp = 0L

    /**
     * Each dependency defaults to an SDK singleton or a new refresh service. All are internal vars
     * so package code can replace them, and they must be replaced before adUnitName is set,
     * because configureView reads them.
     */
    internal var configProvider: PWAdConfigurationProviderInterface
        = PlaywireSDK.asPWAdUnitConfigurationProviderInterface
    internal var mediatorsProvider: PWAdMediatorsProviderInterface
        = PlaywireSDK.asPWAdMediatorsProviderInterface
    internal var adNetworkProvider: PWAdNetworkProviderInterface
        = PlaywireSDK.asPWAdNetworkProviderInterface
    internal var autoRefreshService: PWViewAdAutoRefreshServiceInterface
        = PWViewAdAutoRefreshService()
    internal var initStateProvider: InitializationStateProviderInterface
        = PlaywireSDK.asInitializationStateProviderInterface

    // endregion
}
