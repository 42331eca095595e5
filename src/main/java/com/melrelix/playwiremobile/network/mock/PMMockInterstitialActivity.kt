/*
 * Full-screen activity for mock interstitials that fills the player view with the mock view in
 * fullscreen layout, throwing if no ad was set.
 */
package com.melrelix.playwiremobile.network.mock

import com.melrelix.playwiremobile.rendering.PMAdPlayerView
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

class PMMockInterstitialActivity : PMFullScreenAdActivity() {
    override fun setupPlayerView() {
        adPlayerView = PMMockAdPlayerView(
            context = this,
            ad = fullScreenAd!!,
            layout = PMAdPlayerView.Layout.Type.FULLSCREEN
        )
    }
}
