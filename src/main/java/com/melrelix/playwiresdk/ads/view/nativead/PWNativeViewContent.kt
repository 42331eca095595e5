package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Native Ad Content
 */
class PWNativeViewContent(ad: NativeAd, context: Context) {

    /**
     * Kept only as a reference; every public field is copied from the ad when constructed.
     */
    private val nativeAd = ad

    /** Headline (String) */
    var headline: String? = ad.headline

    /** Body (String) */
    var body: String? = ad.body

    /** Call to Action (String) */
    var callToAction: String? = ad.callToAction

    /** Icon (Drawable) */
    var icon: Drawable? = ad.icon?.drawable

    /** Image (Drawable) */
    var image: Drawable? = ad.images.firstOrNull()?.drawable

    /**
     * Video content or an image if there is no video content
     *
     * `(mediaView as? MediaView)`
     */
    var mediaView: View? = ad.mediaContent?.let { content ->
        MediaView(context).apply {
            // A new MediaView bound to this context is made per content object; null when the ad
            // has no media content.
            mediaContent = content
        }
    }

    /** 1-5 star rating */
    var starRating: Double? = ad.starRating

    /** Store name (for apps) */
    var store: String? = ad.store

    /** Price (for app stores) */
    var price: String? = ad.price

    /** Advertiser (String) */
    var advertiser: String? = ad.advertiser
}
