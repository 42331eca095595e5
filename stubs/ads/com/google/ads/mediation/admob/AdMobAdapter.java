// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls.
package com.google.ads.mediation.admob;

/** Only named as the key of a network extras bundle. */
public final class AdMobAdapter {
}
