/*
 * Loads a Google Mobile Ads native ad and shows it inside this ad view. loadInnerAdView builds a
 * request and listener, then hands them to adLoader. When an ad arrives, the callback destroys any
 * previous ad and asks the optional factory for a content view. It wires that view's media and
 * call-to-action views into the inner NativeAdView, then attaches the view and binds the new ad to
 * it. Paid events are forwarded to handleAdPaid with the event's revenue, and destroyInnerAdView
 * releases both the held ad and the NativeAdView.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.revenue
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid

/**
 * Native Ad View
 */
class PWNativeView : PWViewAd {

    constructor(context: Context) : super(context, null, 0)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * Creates the view for a named ad unit; the given factory is stored after the superclass
     * constructor has run.
     */
    constructor(
        context: Context?,
        adUnitName: String,
        factory: PWNativeViewFactory,
        listener: Listener? = null
    ) : super(context, adUnitName, listener) {
        this.factory = factory
    }

    /** Optional factory that makes the ad */
    var factory: PWNativeViewFactory? = null

    override fun adMode() = PWAdMode.Native

    override fun createInnerAdView(context: Context): ViewGroup = NativeAdView(context)

    private fun gadNativeAdView() = innerAdView as? NativeAdView

    internal var nativeAd: NativeAd? = null

    /**
     * Internal and mutable, so code in the module can swap in another PWNativeViewLoaderInterface
     * before a load starts.
     */
    internal var adLoader: PWNativeViewLoaderInterface = PWNativeViewLoader()

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {

        val listener = createGAMAdListener()
        val request = createGAMRequestBuilder(adBid = adBid).build()

        adLoader.load(
            context = context,
            adUnitId = adUnit.gadUnitId,
            adManagerAdRequest = request,
            listener = listener,
            paidEventListener = OnPaidEventListener { handleAdPaid(it.revenue) },
            loadCallback = { nativeAd -> 

                // Destroy any old nativeAd content
                if (this.nativeAd  != null) {
                    // Destroying the old ad and clearing the media and call-to-action references
                    // keeps the NativeAdView from holding views of the discarded ad.
                    this.nativeAd?.destroy()
                    this.nativeAd = null
                    gadNativeAdView()?.mediaView = null
                    gadNativeAdView()?.callToActionView = null
                }

                removeInnerAdView()

                val content = PWNativeViewContent(nativeAd, context)

                // factories said "no" to showing the ad for some reason
                val adContentView = factory?.createAdContentView(this, content)
                if (adContentView != null) {
                    // This runs only when a factory exists and returns a view; otherwise no
                    // content is set, but the ad still goes on to be attached and bound below.
                    setAdContentView(adContentView)
                    // The cast yields null when the content made no MediaView, which leaves the
                    // media view cleared.
                    gadNativeAdView()?.mediaView = content.mediaView as? MediaView
                    val callToActionView = factory?.callToActionView(this, adContentView)
                    if (callToActionView != null) {
                        // A null call-to-action view from the factory keeps the earlier cleared
                        // value rather than overwriting it.
                        gadNativeAdView()?.callToActionView = callToActionView
                    }
                }
                val gadNativeAdView = conditionInnerAdView()
                if (gadNativeAdView == null) {
                    // Returning here happens before the new ad is stored or bound to the view, so
                    // nativeAd stays null.
                    loadStatus = LoadStatus.Failed
                    return@load
                }

                addInnerView(gadNativeAdView)

                // Results
                this.nativeAd = nativeAd
                gadNativeAdView()?.nativeAd = nativeAd
                logLoadSuccess()
            }
        )
    }

    /**
     * Replaces every child of the inner view with the single content view, which fills both
     * dimensions with weight 1 and is centred horizontally. Nothing is added when
     * conditionInnerAdView returns null.
     */
    private fun setAdContentView(adContentView: View) {
        val gadNativeAdView = conditionInnerAdView() ?: return
        gadNativeAdView.removeAllViews()

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.weight = 1f
        adContentView.layoutParams = params
        gadNativeAdView.addView(adContentView)
    }

    /**
     * Releases the held ad first, then the NativeAdView that displayed it.
     */
    override fun destroyInnerAdView() {
        nativeAd?.destroy()
        gadNativeAdView()?.destroy()
    }
}
