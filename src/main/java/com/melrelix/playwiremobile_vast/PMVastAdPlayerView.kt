/*
 * Plays a VAST ad in the shared ad player view by placing the network's view group, centered, in
 * the content container. startAdContent registers listeners on the ads manager, where loading
 * starts playback, start shows controls, progress updates the countdown and completion closes the
 * view. Muting works through the music stream volume and audio focus, saving the prior volume so
 * unmuting can restore it. pause and resume store the video position and seek back to it.
 */
package com.melrelix.playwiremobile_vast

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.impl.data.zzc
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.rendering.PMAdPlayerView

internal class PMVastAdPlayerView @Internal
constructor(
    context: Context,
    ad: PMAd,
    layout: PMAdPlayerView.Layout.Type
) : PMAdPlayerView(context, ad, layout) {

    // Null when the ad's network is not a PMVastNetworkBase; every use goes through a safe call,
    // so the view then skips all VAST work.
    private val vastNetwork get() = ad.network as? PMVastNetworkBase

    // Audio
    private var audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    // Read again on each access; both this getter and the one below are null when no AudioManager
    // is available.
    private val currentStreamVolume get() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
    private val maxStreamVolume get() = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    // Captured at construction, so unmuting before any mute restores the volume that was current
    // when the view was created.
    private var savedStreamVolume: Int? = currentStreamVolume

    // Focus changes are not acted on
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {
    }

    @Internal override fun setupLayout() {
        super.setupLayout()
        // Controls stay hidden until the STARTED event turns them on.
        showControls = false
        vastNetwork?.also {
            adContentContainer.addView(it.viewGroup)
        }
    }

    @Internal override fun setupLayoutRules(orientation: Int) {
        super.setupLayoutRules(orientation)

        vastNetwork?.viewGroup?.also {
            it.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also { param ->
                param.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    @Internal override fun startAdContent() {
        super.startAdContent()

        // Listeners, init and startLoading only run when an ads manager exists.
        vastNetwork?.adsManager?.also { adsManager ->
            adsManager.addAdErrorListener{ _ ->
                adsManager.discardAdBreak()
            }
            adsManager.addAdEventListener { adEvent ->
                when (adEvent.type) {
                    AdEvent.AdEventType.LOADED -> {
                        adsManager.start()
                    }
                    AdEvent.AdEventType.STARTED -> {
                        stopLoading()
                        // With no video view the duration is 0, so showClose becomes false.
                        val duration = vastNetwork?.videoView?.duration ?: 0
                        showControls = true
                        // Both sides use integer seconds: 15000 ms against a timeToClose of 5000
                        // gives 15 > 5 and shows close, while 5999 against 5000 gives 5 > 5 and
                        // does not.
                        showClose = duration / 1000 > timeToClose / 1000
                        startCloseButtonAnimation()
                    }
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                        abandonAudioFocus()
                        close()
                    }
                    AdEvent.AdEventType.AD_PROGRESS -> {
                        // Remaining whole seconds, for example (15000 - 4300) / 1000 = 10.
                        countdown = vastNetwork?.videoView?.let {
                            (it.duration - it.currentPosition) / 1000
                        } ?: 0
                    }
                    AdEvent.AdEventType.CLICKED -> {
                        // A browser opens only when the event's ad is a zzc with a click-through
                        // URL, but the click is reported in every case.
                        val url = (adEvent.ad as? zzc)?.clickThruUrl
                        if (url != null) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        }
                        ad.notifyAdClicked()
                    }
                    else -> { }
                }
            }
            val adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings()
            adsRenderingSettings.enablePreloading = true
            // An empty set means IMA draws none of its own UI elements, leaving the controls to
            // this view.
            adsRenderingSettings.uiElements = setOf()
            adsManager.init(adsRenderingSettings)

            // The loading state lasts until the STARTED event calls stopLoading.
            startLoading()
        }
    }

    @Internal override fun close() {
        vastNetwork?.adsManager?.destroy()
        super.close()
    }

    @Internal override fun onMutePressed() {
        super.onMutePressed()

        vastNetwork?.apply {
            videoAdPlayer?.shouldBeMuted = isMuted
        }

        // The current volume is saved before it drops to zero so that unmuting can restore it.
        if (isMuted) {
            abandonAudioFocus()
            savedStreamVolume = currentStreamVolume
            setVolume(0F)
        } else {
            // With no AudioManager the max falls back to 2, so the default is 1 and the player
            // volume is 0.5. With a max of 15 and nothing saved, the volume is 7 and 7/15 ≈ 0.47.
            val maxVolume = maxStreamVolume ?: 2
            val volume = savedStreamVolume ?: (maxVolume / 2)
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            // If the saved volume was 0, setVolume leaves isMuted true.
            setVolume(volume.toFloat() / maxVolume)
            requestAudioFocus()
        }
    }

    private fun requestAudioFocus() {
        // Transient focus is requested, and focus changes are ignored.
        audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    private fun abandonAudioFocus() {
        audioManager?.abandonAudioFocus(audioFocusChangeListener)
    }

    private fun setVolume(volume: Float) {
        isMuted = volume <= 0F
        vastNetwork?.videoAdPlayer?.mediaPlayer?.setVolume(volume, volume)
    }

    // Lifecycle
    private var currentVideoPosition = 0

    @Internal override fun pause() {
        // Saved so resume can seek back to where playback stopped.
        currentVideoPosition = vastNetwork?.videoView?.currentPosition ?: 0
        vastNetwork?.videoView?.pause()
        abandonAudioFocus()
    }

    @Internal override fun resume() {
        vastNetwork?.videoView?.seekTo(currentVideoPosition)
        vastNetwork?.videoView?.resume()
        // Focus is only taken back when not muted.
        if (!isMuted) {
            requestAudioFocus()
        }
        vastNetwork?.apply {
            videoAdPlayer?.shouldBeMuted = isMuted
        }
    }
}
