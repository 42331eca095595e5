/*
 * Binds a native ad's assets into a NativeAdView's child views, found by resource id, and
 * registers each view with the NativeAdView before calling setNativeAd. Views missing from the
 * layout are skipped. Optional assets hide their view when the ad lacks them.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.R

object PWNativeBannerViewHelper {
    fun configureView(adView: NativeAdView, nativeAd: NativeAd) {
        adView.findViewById<TextView?>(R.id.pw_ad_headline)?.text = nativeAd.headline
        adView.setHeadlineView(adView.findViewById(R.id.pw_ad_headline))

        // When the ad has no icon, the icon view keeps whatever drawable it already had.
        adView.findViewById<ImageView?>(R.id.pw_ad_app_icon)?.run { nativeAd.icon?.let { setImageDrawable(it.drawable) } }
        adView.setIconView(adView.findViewById(R.id.pw_ad_app_icon))

        adView.findViewById<TextView?>(R.id.pw_ad_call_to_action)?.text = nativeAd.callToAction
        adView.setCallToActionView(adView.findViewById(R.id.pw_ad_call_to_action))

        // The advertiser row is decided by nativeAd.advertiser, and hidden
        // when the ad has no advertiser name.
        adView.findViewById<TextView?>(R.id.pw_ad_advertiser)?.run {
            if (nativeAd.advertiser.isNullOrBlank())
                visibility = View.GONE
            else
                text = nativeAd.advertiser.also {
                    visibility = View.VISIBLE
                }
        }
        adView.setAdvertiserView(adView.findViewById(R.id.pw_ad_advertiser))

        // Media and star rating follow the advertiser pattern: the view is shown when the ad
        // supplies the asset and set to GONE otherwise.
        adView.findViewById<MediaView?>(R.id.pw_ad_media)?.run { if (nativeAd.mediaContent != null) {
            setMediaContent(nativeAd.mediaContent)
            visibility = View.VISIBLE
        } else
            visibility = View.GONE
        }
        adView.setMediaView(adView.findViewById(R.id.pw_ad_media))

        adView.findViewById<RatingBar?>(R.id.pw_ad_stars)?.run { if (nativeAd.starRating != null) {
            rating = nativeAd.starRating!!.toFloat()
            visibility = View.VISIBLE
        } else
            visibility = View.GONE
        }
        adView.setStarRatingView(adView.findViewById(R.id.pw_ad_stars))

        // Runs last, so every asset view above is already registered when the ad is attached.
        adView.setNativeAd(nativeAd)
    }
}
