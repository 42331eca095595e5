/*
 * Shows banner ads. When the ad unit allows it, it loads a GAM ad through
 * combinedNativeBannerLoader instead of the base loader. Each result from that loader supplies a
 * view that replaces the current inner view, an optional size applied to this view, and a native
 * ad kept so it can be destroyed when replaced or when the inner view is torn down. configureView
 * conditions the ad unit and size only while the load status is Prepared.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.revenue
import com.melrelix.playwiresdk.setSize

/**
 * Allows viewing banner ads
 */
public class PWBannerView : PWBannerViewBase {

    /**
     * Native ad from the latest combined load; it is destroyed before being overwritten and in
     * destroyInnerAdView.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Internal and mutable, so code in the module can assign another
     * PWCombinedNativeBannerLoaderInterface.
     */
    internal var combinedNativeBannerLoader: PWCombinedNativeBannerLoaderInterface =
            PWCombinedNativeBannerLoader()

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    public constructor(
            context: Context?,
            adUnitName: String,
            listener: PWViewAd.Listener? = null
    ) : super(context, adUnitName, listener)

    override fun adMode(): PWAdMode = PWAdMode.Banner

    override fun configureView() {
        super.configureView()

        // Ad unit and size conditioning is skipped unless the base configuration left the view
        // Prepared.
        if (loadStatus != PWViewAd.LoadStatus.Prepared) return

        // With no ad unit, the size is left untouched.
        val adUnit = conditionAdUnit() ?: return
        conditionAdSize(adUnit)
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        // If the only mediator is GAM, we have a "combined" actual ad unit, and we support native
        // mode, then support native GAM ads in the banner slot.
        val supportsNative =
                viewAdLoader?.adNetworkTypes?.singleOrNull() == PWAdNetworkType.GAM &&
                        adUnit.includeNative &&
                        PWNativeBannerMode.forAdSize(adUnit.gadSizes?.firstOrNull()) != null
        if (supportsNative) {
            // The trailing lambda receives the load result and runs only on success.
            combinedNativeBannerLoader.load(
                    context,
                    adUnit,
                    createGAMAdListener(),
                    OnPaidEventListener { adValue -> handleAdPaid(adValue.revenue) },
                    createGAMRequestBuilder(adBid).build()
            ) {
                replaceInnerAdView(it.adView)
                // The view size changes only when the result carries an ad size.
                it.adSize?.let { size -> setSize(size.width, size.height) }
                // Destroys the previous native ad before its reference is overwritten.
                nativeAd?.destroy()
                nativeAd = it.nativeAd
                logLoadSuccess()
            }
        } else {
            // Falls back here, for example when two networks are configured or the first size has
            // no native banner mode.
            super.loadInnerAdView(adUnit, adBid)
        }
    }

    private fun replaceInnerAdView(adView: ViewGroup) {
        // Removes the current inner view first, so only one ad view is attached.
        removeInnerAdView()
        innerAdView = adView
        // Attach the new ad view as a subview.
        addInnerView(adView)
    }

    override fun destroyInnerAdView() {
        // Destroyed before the base tears down the inner view.
        nativeAd?.destroy()
        super.destroyInnerAdView()
    }
}
