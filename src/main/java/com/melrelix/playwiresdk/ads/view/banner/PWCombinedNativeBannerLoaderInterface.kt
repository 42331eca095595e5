/*
 * Defines the contract for loading a combined native and banner ad, whose result is delivered
 * through the callback as a Response. adSize may be null. In PWCombinedNativeBannerLoader,
 * nativeAd is non-null only for native results.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.PWAdUnit

interface PWCombinedNativeBannerLoaderInterface {
    fun load(context: Context, adUnit: PWAdUnit, listener: AdListener, paidEventListener: OnPaidEventListener, request: AdManagerAdRequest, callback: (Response)->Unit)
    data class Response(val adView: ViewGroup, val responseInfo: ResponseInfo?, val adSize: AdSize?, val nativeAd: NativeAd?)
}
