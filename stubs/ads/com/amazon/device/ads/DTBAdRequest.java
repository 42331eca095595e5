// Stand-in for com.amazon.device.ads.DTBAdRequest of the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {}

    public void setSizes(DTBAdSize... sizes) {}

    /** Ends in onFailure (no fill) on the main thread. */
    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("No fill")));
    }
}
