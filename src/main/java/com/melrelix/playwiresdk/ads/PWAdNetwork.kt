/*
 * Defines what each ad network adapter implements: initialize with the app config, then create,
 * load and destroy banner views or full-screen ads. Results reach the caller through the listener.
 * The size manager lets an adapter resize its view and read the wanted width and orientation.
 */
package com.melrelix.playwiresdk.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWConfig

interface PWAdNetwork {
  var listener: AdListener?
  var sizeManager: AdSizeManager?
  val type: PWAdNetworkType

  suspend fun initialize(context: Context, config: PWConfig)
  fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup?
  fun loadAdView(adView: ViewGroup, extras: Map<String, Any?>?)
  fun destroyAdView(adView: ViewGroup)

  fun createFullScreenAd(adUnit: PWAdUnit): PWAd?
  fun loadFullScreenAd(context: Context, adUnit: PWAdUnit, ad: PWAd?, extras: Map<String, Any?>?)
  fun showFullScreenAd(activity: Activity, ad: PWAd)
  fun destroyFullScreenAd(ad: PWAd)

  interface AdSizeManager {
    fun resizeAdView(widthDp: Int, heightDp: Int)
    fun getWidth(): Int?
    fun getOrientation(): Int?
  }

  interface AdListener {
    fun onAdLoaded(ad: PWAd)
    fun onAdLoadFailed(error: PWError)
    fun onAdImpression()
    fun onAdClicked()
    fun onAdPaid(revenue: Double)
    /**
     * Empty defaults let listeners ignore expand and collapse events.
     */
    fun onAdExpanded() {}
    fun onAdCollapsed() {}
  }

  interface FullScreenAdListener : AdListener {
    fun onFullScreenAdShowFailed(error: PWError)
    fun onFullScreenAdShowed()
    fun onFullScreenAdDismissed()
    /**
     * No-op by default, so only rewarded-ad listeners need to override it.
     */
    fun onFullScreenAdRewarded(type: String, amount: Int) {}
  }
}
