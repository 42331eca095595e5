/*
 * Defines the single load operation PWNativeView relies on, so its loader can be replaced. An
 * implementation reports a loaded ad through loadCallback and reports other events through
 * listener and paidEventListener.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd

internal interface PWNativeViewLoaderInterface {
    fun load(
        context: Context,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        listener: AdListener,
        paidEventListener: OnPaidEventListener,
        loadCallback: (NativeAd) -> Unit
    )
}
