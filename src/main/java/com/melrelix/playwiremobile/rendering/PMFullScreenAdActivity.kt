/*
 * Shows a full-screen ad in its own activity, handing the ad over through a static map instead of
 * the intent. show stores the ad under its loader id, starts the activity with that id as an
 * extra, then notifies the ad. onCreate takes the ad back out of the map, builds a full-screen
 * player view as the content and registers itself as the view's delegate, so the close button
 * finishes the activity.
 */
package com.melrelix.playwiremobile.rendering

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.safedk.android.utils.Logger

open class PMFullScreenAdActivity: AppCompatActivity(),
    PMAdPlayerViewDelegate {
    lateinit var adPlayerView: PMAdPlayerView
    var fullScreenAd: PMFullScreenAd? = null

    /**
     * The configured value, or 15 when any link in the chain is null, multiplied by 1000; the
     * default gives 15000.
     */
    val timeToClose
        get() = 1000 * (fullScreenAd?.adLoader?.configUnit?.timeToClose ?: timeToCloseDefault)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null", which matches no entry, so setupPlayerView
        // needs show to have stored the ad first.
        val fullScreenKey = intent.getStringExtra(FullScreenAdIntentKey).toString()
        fullScreenAd = retrieveFullScreenAd(fullScreenKey)
        // Must run before setupLayout, which reads the lateinit adPlayerView and would throw if it
        // were still unset.
        setupPlayerView()
        setupLayout()
        adPlayerView.delegate = this
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the orientation-dependent layout rules on the existing player view instead of
        // rebuilding it.
        adPlayerView.setupLayoutRules(newConfig.orientation)
    }

    open fun setupPlayerView() {
        adPlayerView = PMAdPlayerView(this, fullScreenAd!!, PMAdPlayerView.Layout.Type.FULLSCREEN)
    }

    open fun setupLayout() {
        // Fills the whole window, pinned to all four parent edges, on a black background.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        adPlayerView.layoutParams = params
        adPlayerView.setBackgroundColor(Color.BLACK)
        setContentView(adPlayerView)
    }

    fun pauseAdContent() {
        // Safe calls mean that a view without a countdown close button simply ignores pause and
        // resume.
        adPlayerView.countdownCloseButton?.pauseAnimating()
    }

    fun resumeAdContent() {
        adPlayerView.countdownCloseButton?.resumeAnimating()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The back key skips the superclass handler, so it does not take the default back
            // path; the activity closes through closePressed instead.
            KeyEvent.KEYCODE_BACK -> false
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun closePressed(adPlayerView: PMAdPlayerView) {
        this.finish()
    }

    override fun fullScreenPressed(adPlayerView: PMAdPlayerView) {}

    companion object {
        private const val timeToCloseDefault = 15
        private const val FullScreenAdIntentKey = "FullScreenAd"
        private const val loadingMaxTime = 5000L

        // Ads handed over to the activity, keyed by the id passed in the intent
        private val fullScreenAds = HashMap<String, PMFullScreenAd>()

        /**
         * Keyed by the loader id, so a second ad from the same loader, stored before the first is
         * retrieved, replaces it.
         */
        private fun setFullScreenAd(fullScreenAd: PMFullScreenAd): String {
            val id = fullScreenAd.adLoader.id.toString()
            fullScreenAds[id] = fullScreenAd
            return id
        }

        /**
         * Removing the entry means each stored ad is handed out once, and the map keeps no
         * reference to it afterwards.
         */
        private fun retrieveFullScreenAd(id: String): PMFullScreenAd? = fullScreenAds.remove(id)

        fun show(activityFrom: Activity, activityToClass: Class<*>, fullScreenAd: PMFullScreenAd) {
            val adKey = setFullScreenAd(fullScreenAd)
            val intent = Intent(activityFrom, activityToClass)
            intent.putExtra(FullScreenAdIntentKey, adKey)
            safedkStartActivity(activityFrom, intent)
            // Notifies the ad only after the start request has been issued.
            fullScreenAd.notifyFullScreenShowed()
        }

        @JvmStatic
        fun safedkStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            activity.startActivity(intent)
        }
    }
}
