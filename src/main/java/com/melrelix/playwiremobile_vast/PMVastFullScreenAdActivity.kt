/*
 * Hosts a VAST ad full screen in a PMVastAdPlayerView and forwards the activity's resume and pause
 * to the ad content.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.rendering.PMAdPlayerView
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

internal class PMVastFullScreenAdActivity : PMFullScreenAdActivity() {
    @Internal override fun setupPlayerView() {
        // Throws if fullScreenAd is not yet set.
        adPlayerView = PMVastAdPlayerView(this, fullScreenAd!!, PMAdPlayerView.Layout.Type.FULLSCREEN)
    }

    override fun onResume() {
        super.onResume()
        resumeAdContent()
    }

    override fun onPause() {
        super.onPause()
        pauseAdContent()
    }
}
