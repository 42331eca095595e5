/*
 * Lists the ad formats, each paired with a lowercase string key, for example Rewarded with
 * rewarded_ad.
 */
package com.melrelix.playwiresdk

/**
 * The different ad modes.
 */
enum class PWAdMode(val string : String) {
    Banner("banner"),
    BannerAnchored("banner_anchored"),
    BannerInline("banner_inline"),
    Interstitial("interstitial"),
    Rewarded("rewarded_ad"),
    AppOpenAd("app_open"),
    RewardedInterstitial("rewarded_interstitial"),
    Native("native_ad")
}
