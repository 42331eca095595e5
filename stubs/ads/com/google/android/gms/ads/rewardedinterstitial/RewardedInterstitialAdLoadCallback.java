// Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback of the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the members this project calls; it serves no ads (every load ends in a no-fill failure).
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
