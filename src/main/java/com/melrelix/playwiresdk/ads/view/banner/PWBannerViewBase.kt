package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAd
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid

/**
 * A base class for a view which loads a banner ad. Handles properly passing the
 * ad unit object and the GAMAdRequestBuilder.
 *
 * This isn't intended to be instantiated directly, hence it's modeled as `abstract`.
 * Use `PWBannerViewInline` instead, it conforms to `PWViewAd`.
 */
abstract class PWBannerViewBase : PWViewAd {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, adUnitName: String, listener: Listener? = null) : super(context, adUnitName, listener)



    /**
     * Each loader entry becomes one PWAd keyed by its network type with no third value; no loader
     * yields an empty list rather than null.
     */
    override val adContents: List<PWAd>
        get() = viewAdLoader?.adViews?.map { (adNetworkType, adView) ->
            PWAd(adNetworkType, adView, null)
        } ?: listOf()

    @MainThread
    override fun createInnerAdView(context: Context): ViewGroup? {
        // Without a conditioned ad unit or a loader nothing can be shown, so the view is marked
        // failed and no wrapper is created.
        if (conditionAdUnit() == null || viewAdLoader == null) {
            loadStatus = LoadStatus.Failed
            return null
        }

        // Every view the loader creates is stacked into one FrameLayout wrapper, so several
        // network views can share this slot.
        return FrameLayout(context).also { adViewWrapper ->
            viewAdLoader?.createAdViews(context)?.forEach { mapEntry ->
                adViewWrapper.addView(mapEntry.value)
            }
        }
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        val viewAdLoader = this.viewAdLoader
        if (viewAdLoader == null) {
            loadStatus = LoadStatus.Failed
            return
        }
        val viewAdLoaderParams = mutableMapOf<String, Any>()
        // The GAM request builder is built only when the loader includes the GAM network, and it
        // carries the header bid if one was passed.
        if (viewAdLoader.adNetworkTypes.contains(PWAdNetworkType.GAM)) {
            viewAdLoaderParams["GAMAdRequestBuilder"] = createGAMRequestBuilder(adBid)
        }
        viewAdLoader.loadAd(context, viewAdLoaderParams)
    }

    override fun destroyInnerAdView() {
        viewAdLoader?.destroyAdViews()
    }
}
