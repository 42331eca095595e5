// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    /** The first of the allowed sizes stands as the view's size. */
    public void setAdSizes(AdSize... adSizes) {
        // Empty sizes give null here; the SDK throws.
        adSize = adSizes.length > 0 ? adSizes[0] : null;
    }
}
