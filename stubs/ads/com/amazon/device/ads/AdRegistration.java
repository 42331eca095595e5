// Stand-in for com.amazon.device.ads.AdRegistration of the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    private AdRegistration() {}

    public static AdRegistration getInstance(String appKey, Context context) { return INSTANCE; }

    public static void useGeoLocation(boolean enable) {}
    public static void enableTesting(boolean enable) {}
    public static void enableLogging(boolean enable) {}
}
