/*
 * Builds an AdLoader for one native ad unit, with video set to start muted whenever
 * PlaywireSDK.isMuted() is true. Each loaded ad gets the paid-event listener before it is passed
 * to loadCallback. The AdListener receives the loader's other events, and loadAd starts the
 * request.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.melrelix.playwiresdk.PlaywireSDK

internal class PWNativeViewLoader : PWNativeViewLoaderInterface {

    override fun load(
        context: Context,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        listener: AdListener,
        paidEventListener: OnPaidEventListener,
        loadCallback: (NativeAd) -> Unit
    ) {
        val videoOptions = VideoOptions.Builder().setStartMuted(PlaywireSDK.isMuted()).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd ->
                nativeAd.setOnPaidEventListener(paidEventListener)
                // The paid listener is attached before the callback so the ad's paid events reach
                // it from the moment the caller receives the ad.
                loadCallback.invoke(nativeAd)
            }
            .withAdListener(listener)
            .withNativeAdOptions(adOptions)
            .build()

        adLoader.loadAd(adManagerAdRequest)
    }
}
