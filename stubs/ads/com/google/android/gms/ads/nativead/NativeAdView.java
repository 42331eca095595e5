// Stand-in for com.google.android.gms.ads.nativead.NativeAdView of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, iconView, callToActionView, advertiserView, starRatingView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public void setIconView(View view) { iconView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { mediaView = view; }
    public NativeAd getNativeAd() { return nativeAd; }
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }

    public void destroy() { nativeAd = null; }
}
