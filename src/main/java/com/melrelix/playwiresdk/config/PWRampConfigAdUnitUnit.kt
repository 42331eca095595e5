/*
 * Lists the ad unit kinds, each paired through adMode() with the exact "unit" string that
 * createAdUnit matches. Any other spelling, such as "rewarded" instead of "rewarded_ad", makes
 * that ad unit be dropped.
 */
package com.melrelix.playwiresdk.config

internal enum class PWRampConfigAdUnitUnit {
    Banner {
        override fun adMode(): String = "banner"
    },
    BannerAnchored {
        override fun adMode(): String = "banner_anchored"
    },
    BannerInline {
        override fun adMode(): String = "banner_inline"
    },
    Interstitial {
        override fun adMode(): String = "interstitial"
    },
    Rewarded {
        override fun adMode(): String = "rewarded_ad"
    },
    AppOpenAd {
        override fun adMode(): String = "app_open"
    },
    RewardedInterstitial {
        override fun adMode(): String = "rewarded_interstitial"
    },
    Native {
        override fun adMode(): String = "native_ad"
    },
    ;

    internal abstract fun adMode(): String
}
