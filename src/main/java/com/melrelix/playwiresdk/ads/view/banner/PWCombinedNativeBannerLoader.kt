/*
 * Requests one Google Ad Manager ad that can come back as either a native ad or a banner, and
 * passes whichever arrives to the callback as a Response. The ad unit's sizes supply the list of
 * banner sizes and also choose the native layout. Native ads are bound into a NativeAdView through
 * PWNativeBannerViewHelper, while banners are passed on with their own size. Both paths attach the
 * paid-event listener before calling back.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.R

class PWCombinedNativeBannerLoader : PWCombinedNativeBannerLoaderInterface {
    override fun load(context: Context, adUnit: PWAdUnit, listener: AdListener, paidEventListener: OnPaidEventListener, request: AdManagerAdRequest, callback: (PWCombinedNativeBannerLoaderInterface.Response)->Unit) {
        // A null gadSizes gives an empty array, so no banner sizes are offered and createAdView
        // falls back to a bare NativeAdView.
        val availableAdSizes = (adUnit.gadSizes ?: arrayOf()).map { adSize ->
            AdSize(adSize.width, adSize.height)
        }.toTypedArray()

        val videoOptions =
                VideoOptions.Builder().setStartMuted(PlaywireSDK.isMuted()).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        AdLoader.Builder(context, adUnit.gadUnitId)
                .withNativeAdOptions(adOptions)
                .forNativeAd { nativeAd ->
                    val adView = createAdView(context, availableAdSizes)
                    nativeAd.setOnPaidEventListener(paidEventListener)
                    PWNativeBannerViewHelper.configureView(adView, nativeAd)
                    // For native ads the reported size is the first configured size, not a
                    // measured one. It is null when no sizes are configured.
                    callback(PWCombinedNativeBannerLoaderInterface.Response(adView = adView,
                            adSize = availableAdSizes.firstOrNull(),
                            nativeAd = nativeAd,
                            responseInfo = nativeAd.responseInfo))
                }.forAdManagerAdView({
                    it.setOnPaidEventListener(paidEventListener)
                    callback(
                            PWCombinedNativeBannerLoaderInterface.Response(adView = it,
                                    adSize = it.adSize,
                                    nativeAd = null,
                                    responseInfo = it.responseInfo))
                }, *availableAdSizes)

                .withAdListener(listener)
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
                .loadAd(request)
    }

    /**
     * Picks a layout from the first configured size: 320x50 inflates the small layout and 300x250
     * the medium one. Any other size, or no size at all, gives an empty NativeAdView with no child
     * views for the helper to fill.
     */
    private fun createAdView(context: Context, availableAdSizes: Array<AdSize>?): NativeAdView {
        return availableAdSizes?.firstOrNull()
                ?.let { adSize ->
                    PWNativeBannerMode.forAdSize(PWAdSize(adSize.width, adSize.height))
                }?.let {
                    LayoutInflater.from(context).inflate(
                            if (it == PWNativeBannerMode.Small) R.layout.pw_ad_view_native_banner320x50
                            else R.layout.pw_ad_view_native_banner300x250,
                            null) as NativeAdView
                } ?: run {
                    NativeAdView(context)
                }
    }
}
