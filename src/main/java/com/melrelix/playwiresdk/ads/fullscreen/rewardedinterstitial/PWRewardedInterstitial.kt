/*
 * Shows a rewarded interstitial ad for a named ad unit by passing PWAdMode.RewardedInterstitial
 * and four providers up to PWFullScreenAd, which holds the adContent and fullScreenAdLoader that
 * show reads. The public constructor fills the providers from PlaywireSDK, while the internal one
 * lets them be supplied directly.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import android.app.Activity
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference
import unnamed.InitializationStateProviderInterface

/**
 * Allows showing fullscreen rewarded interstitial ads
 */
public class PWRewardedInterstitial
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
        PWAdMode.RewardedInterstitial,
        configProvider,
        mediatorsProvider,
        adNetworkProvider,
        initStateProvider,
    ) {

    // Weak so that a retained ad object does not keep the activity from being collected.
    private val weakActivity = WeakReference<Activity>(activity)

    /**
     * Convenience constructor that uses the SDK's shared providers.
     */
    public constructor(
        activity: Activity,
        adUnitName: String,
        listener: PWFullScreenAd.Listener? = null,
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
        // A collected activity makes show a silent no-op.
        val activity = weakActivity.get() ?: return
        // The readiness check is passed first and the display action second, matching the order
        // used by PWRewarded.
        super.show(
            { adContent != null },
            { adContent?.let { fullScreenAdLoader?.showAd(activity, it) } },
        )
    }
}
