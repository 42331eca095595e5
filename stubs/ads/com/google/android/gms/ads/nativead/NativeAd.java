// Stand-in for com.google.android.gms.ads.nativead.NativeAd of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.List;

public abstract class NativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract Image getIcon();
    public abstract List<Image> getImages();
    public abstract MediaContent getMediaContent();
    public abstract Double getStarRating();
    public abstract String getStore();
    public abstract String getPrice();
    public abstract String getAdvertiser();
    public abstract ResponseInfo getResponseInfo();
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
