// Stand-in for com.amazon.device.ads.DTBAdUtil of the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
    private DTBAdUtil() {}

    public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        // Ignores response; the SDK adds its bid targeting.
        return new AdManagerAdRequest.Builder();
    }
}
