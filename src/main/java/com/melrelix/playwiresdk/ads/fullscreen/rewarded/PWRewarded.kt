/*
 * Shows a rewarded full-screen ad for a named ad unit by passing PWAdMode.Rewarded and four
 * providers up to PWFullScreenAd, which holds the adContent and fullScreenAdLoader used by show.
 * The public constructor takes the providers from PlaywireSDK, while the internal one accepts them
 * directly.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import android.app.Activity
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference
import unnamed.InitializationStateProviderInterface

public class PWRewarded
    internal constructor(
        activity: Activity,
        adUnitName: String,
        listener: PWFullScreenAd.Listener? = null,
        configProvider: PWAdConfigurationProviderInterface,
        mediatorsProvider: PWAdMediatorsProviderInterface,
        adNetworkProvider: PWAdNetworkProviderInterface,
        initStateProvider: InitializationStateProviderInterface,
    ) : PWFullScreenAd(
        activity,
        adUnitName,
        listener,
        PWAdMode.Rewarded,
        configProvider,
        mediatorsProvider,
        adNetworkProvider,
        initStateProvider,
    ) {

    // Held weakly, so this ad does not keep the activity alive.
    private val weakActivity = WeakReference<Activity>(activity)

    public constructor(
        activity: Activity, adUnitName: String, listener: PWFullScreenAd.Listener? = null
    ) : this(
        activity,
        adUnitName,
        listener,
        PlaywireSDK.asPWAdUnitConfigurationProviderInterface,
        PlaywireSDK.asPWAdMediatorsProviderInterface,
        PlaywireSDK.asPWAdNetworkProviderInterface,
        PlaywireSDK.asInitializationStateProviderInterface,
    )

    public fun show() {
        // Once the activity has been collected, show returns without showing or notifying
        // anything.
        val activity = weakActivity.get() ?: return
        // The first lambda tells the base whether content is loaded; the second does nothing if
        // either adContent or the loader is null.
        super.show({ adContent != null }) { adContent?.let { fullScreenAdLoader?.showAd(activity, it) } }
    }
}
