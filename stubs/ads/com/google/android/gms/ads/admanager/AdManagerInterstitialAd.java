// Stand-in for com.google.android.gms.ads.admanager.AdManagerInterstitialAd of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {
    /** Ends in onAdFailedToLoad (no fill) on the main thread. */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError("No fill.")));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
    public abstract OnPaidEventListener getOnPaidEventListener();
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void show(Activity activity);
}
