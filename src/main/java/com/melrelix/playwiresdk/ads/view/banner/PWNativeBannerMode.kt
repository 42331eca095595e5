/*
 * Maps an ad size to a native banner layout by equality: 320x50 gives Small, 300x250 gives Medium,
 * and any other size or null gives null.
 */
package com.melrelix.playwiresdk.ads.view.banner

import com.melrelix.playwiresdk.PWAdSize

enum class PWNativeBannerMode {
    Small,
    Medium ;

    companion object {
        private val smallAdSize = PWAdSize(320, 50)
        private val mediumAdSize = PWAdSize(300, 250)
        fun forAdSize(adSize: PWAdSize?): PWNativeBannerMode? {
            return when (adSize) {
                smallAdSize -> Small
                mediumAdSize -> Medium
                else -> null
            }
        }
    }
}
