/*
 * Loads an app open ad and shows it on the activity that the application's lifecycle callbacks
 * last reported, registering for those callbacks on construction. loadAd stamps the request time.
 * showAdContent shows a fresh ad; for one older than four hours it sends a warning and either
 * shows it anyway or, with autoReloadOnExpiration, reloads and lets handleAdLoaded show the new
 * ad. isAdContentPresented, kept up to date by the show and dismiss callbacks, blocks a second
 * show.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference
import unnamed.InitializationStateProviderInterface

/**
 * This class implements functionality to fetch an app open ad and show it on the current activity
 */
class PWAppOpenAd internal constructor(
    application: Application,
    adUnitName: String,
    listener: Listener? = null,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    adNetworkProvider: PWAdNetworkProviderInterface,
    initStateProvider: InitializationStateProviderInterface
) : PWFullScreenAd(
    application.baseContext, adUnitName, listener, PWAdMode.AppOpenAd,
    configProvider, mediatorsProvider, adNetworkProvider, initStateProvider
), Application.ActivityLifecycleCallbacks {

    /**
     * SDK will automatically refresh the ad on expiration if you call `show` with `autoReloadOnExpiration=true`
     * Disabled by default
     *
     * Expiration occurs 4 hours after the load request
     */
    var autoReloadOnExpiration: Boolean = false

    constructor(application: Application, adUnitName: String, listener: Listener? = null) : this(
        application, adUnitName, listener,
        PlaywireSDK.asPWAdUnitConfigurationProviderInterface,
        PlaywireSDK.asPWAdMediatorsProviderInterface,
        PlaywireSDK.asPWAdNetworkProviderInterface,
        PlaywireSDK.asInitializationStateProviderInterface
    )

    /**
     * From here on the lifecycle callbacks below keep currentActivity up to date.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Held weakly so the ad does not keep an activity alive; while it is null, showAdContent shows
     * nothing.
     */
    internal var currentActivity: WeakReference<Activity>? = null
    /**
     * Time of the latest loadAd call, not of load completion, so expiry counts from the request;
     * null makes the ad count as expired.
     */
    internal var loadRequestTimestamp: Long? = null
    internal var isAdContentPresented: Boolean = false
    /**
     * Set only while an expired ad is reloaded with autoReloadOnExpiration; cleared on load
     * success and failure so later ordinary loads do not show themselves.
     */
    private var showNextAdImmediately = false


    override fun loadAd() {
        loadRequestTimestamp = System.currentTimeMillis()
        super.loadAd()
    }

    override fun handleAdLoaded(ad: PWAd) {
        super.handleAdLoaded(ad)
        // show runs before the flag is cleared; loadAd has just restamped the time, so the new ad
        // is not expired and cannot start another reload.
        if (showNextAdImmediately) {
            show()
        }
        showNextAdImmediately = false
    }

    override fun handleAdLoadFailed(error: Error) {
        super.handleAdLoadFailed(error)
        showNextAdImmediately = false
    }

    override fun handleFullScreenAdShowed() {
        super.handleFullScreenAdShowed()
        isAdContentPresented = true
    }

    override fun handleFullScreenAdDismissed() {
        super.handleFullScreenAdDismissed()
        isAdContentPresented = false
    }

    override fun handleFullScreenAdShowFailed(error: Error) {
        super.handleFullScreenAdShowFailed(error)
        isAdContentPresented = false
    }

    // region: Show

    /**
     * Shows the ad on a specific activity.
     * @param [activity] - the activity where the ad will be presented.
     */
    fun show(activity: Activity) {
        currentActivity = WeakReference(activity)
        this.show()
    }

    /**
     * Shows the ad on the latest activity seen in Application Lifecycle.
     * Does nothing while an ad is already presented.
     */
    fun show() {
        if (isAdContentPresented) return
        // The base show gets the availability check, which is true only while adContent is held,
        // and the display step.
        super.show(isAdAvailable = { adContent != null }) {
            showAdContent()
        }
    }

    private fun showAdContent() {
        val ad = adContent ?: return
        val activity = currentActivity?.get() ?: return
        if (!isAdContentExpired()) {
            fullScreenAdLoader?.showAd(activity, ad)
            return
        }
        PWNotifier.notifyEvent(
            "adLoadWarning", false, logContext,
            hashMapOf(
                "warning" to "ad loaded, but may not earn revenue",
                "autoReloadOnExpiration" to autoReloadOnExpiration
            )
        )
        // With auto reload the stale ad is not shown; a successful reload is shown by
        // handleAdLoaded, and a failed one shows nothing.
        if (autoReloadOnExpiration) {
            showNextAdImmediately = true
            loadAd()
            return
        }
        fullScreenAdLoader?.showAd(activity, ad)
    }

    internal fun isAdContentExpired(): Boolean {
        val current = System.currentTimeMillis()
        val loadRequestTimestamp = conditionRequestTimestamp() ?: return true
        // Four hours in milliseconds is 60 * 60 * 1000 * 4 = 14,400,000, made a Long by 4L. A
        // request at 10,000 ms is expired at 14,410,001 ms but not at 14,410,000.
        return (current - loadRequestTimestamp) > (60 * 60 * 1000 * 4L)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }


    /**
     * An activity stopping clears the target only if it is still the current one, so an activity
     * resumed in the meantime stays the target.
     */
    override fun onActivityStopped(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears the target whatever activity it is, unlike the stopped, save-state and destroyed
        // callbacks, which clear only a matching one.
        currentActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    //  endregion

    private fun conditionRequestTimestamp(): Long? {
        // Null means loadAd was never called; an error event is sent and isAdContentExpired treats
        // the null as expired.
        if (loadRequestTimestamp == null) {
            PWNotifier.notifyEvent(
                "adLoadError", true, logContext,
                hashMapOf("error" to "ad not loaded, can't be shown")
            )
        }
        return loadRequestTimestamp
    }
}
