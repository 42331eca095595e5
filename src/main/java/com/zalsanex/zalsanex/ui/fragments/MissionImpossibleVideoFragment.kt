/*
 * Shows one video full screen in a frameless dialog with no playback controls, only a close button
 * that fades in when the video is tapped. An ExoPlayer is built in onStart and released in onStop,
 * and no playback position is saved in between. The close button, the end of playback, a player
 * error and cancelling all go through endVideo. endVideo restores the saved status bar color and
 * runs the completion once; dismissing the dialog is left to that completion.
 */
package com.zalsanex.zalsanex.ui.fragments

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.MissionImpossibleVideoFragmentBinding

class MissionImpossibleVideoFragment :
    DialogFragment(),
    Player.Listener {

    /**
     * Set only through newInstance; cleared after its first call so later end, error or cancel
     * events do not run it again.
     */
    private var completion : (() -> Unit)? = null
    /**
     * Kept in a field rather than in the fragment arguments, so only newInstance can supply it.
     */
    private lateinit var videoUrl : String
    private var player : ExoPlayer? = null
    private var windowStatusColor: Int? = null
    private var binding : MissionImpossibleVideoFragmentBinding? = null

    companion object {
        fun newInstance(videoUrl : String, completion : (() -> Unit)) : MissionImpossibleVideoFragment {
            val fragment = MissionImpossibleVideoFragment()
            fragment.videoUrl = videoUrl
            fragment.completion = completion
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_Zalsanex_FullScreenDialog);
        // Recreated by the system: neither the URL nor the completion survived, so it closes.
        if (!::videoUrl.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = MissionImpossibleVideoFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.binding?.let { binding ->
            binding.closeButton.setOnClickListener {
                endVideo()
            }
        } ?: return
    }

    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun initializePlayer() {
        val binding = binding ?: return
        // Saved once, before the color is first changed below, so endVideo can put the activity's
        // own status bar color back.
        if (windowStatusColor == null) {
            windowStatusColor = this.requireActivity().window.statusBarColor
        }
        player = ExoPlayer.Builder(requireContext())
            .build()
            .also { exoPlayer ->
                binding.playerView.player = exoPlayer
                val backgroundColor = ContextCompat.getColor(requireContext(), R.color.gray14181C)
                requireActivity().window.statusBarColor  = backgroundColor
                binding.playerView.setBackgroundColor(backgroundColor)
                binding.playerView.setShutterBackgroundColor(backgroundColor)
                val mediaUri = Uri.parse(videoUrl)
                val mediaItem = MediaItem.fromUri(mediaUri)
                // Registers this fragment so onPlaybackStateChanged and onPlayerError receive this
                // player's events.
                exoPlayer.addListener(this)
                exoPlayer.setMediaItem(mediaItem)
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true
                // With the built-in controller off, a tap on the player view reaches this click
                // listener, which shows the close button and restarts its fade-out countdown.
                binding.playerView.setUseController(false)
                binding.playerView.setOnClickListener {
                    fadeInImageButton()
                    resetFadeOutTimer()
                }
            }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * Stops nothing itself: the player is only paused and is released later in onStop. Removing
     * the pending fade-out keeps it from running after the video has ended.
     */
    private fun endVideo() {
        windowStatusColor?.let { color ->
            requireActivity().window.statusBarColor = color
        }
        handler.removeCallbacks(fadeOutRunnable)
        player?.pause()
        completion?.invoke()
        completion = null
    }

    /**
     * Milliseconds, so the close button fades out 4 seconds after the most recent tap; before the
     * first tap no fade-out is scheduled.
     */
    private val FADE_OUT_DELAY = 4000L
    private val handler = Handler(Looper.getMainLooper())
    private val fadeOutRunnable = Runnable {
        fadeOutImageButton()
    }

    /**
     * Removing first keeps only one fade-out pending, so rapid taps push the fade back instead of
     * stacking several.
     */
    private fun resetFadeOutTimer() {
        handler.removeCallbacks(fadeOutRunnable)
        handler.postDelayed(fadeOutRunnable, FADE_OUT_DELAY)
    }

    /**
     * Animates only alpha, so the faded button stays laid out and still takes clicks.
     */
    private fun fadeOutImageButton() {
        val binding = binding ?: return
        val fadeOut = ObjectAnimator.ofFloat(binding.closeButton, View.ALPHA, 1f, 0f)
        fadeOut.duration = 100
        fadeOut.start()
    }

    /**
     * Always starts from 0, so a tap while the button is already showing makes it flash in from
     * transparent over 100 ms.
     */
    private fun fadeInImageButton() {
        val binding = binding ?: return
        val fadeIn = ObjectAnimator.ofFloat(binding.closeButton, View.ALPHA, 0f, 1f)
        fadeIn.duration = 100
        fadeIn.start()
    }

    /**
     * Only STATE_ENDED acts; idle, buffering and ready states are ignored.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                endVideo()
            }
            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        endVideo()
    }

    override fun onCancel(dialog: DialogInterface) {
        endVideo()
    }
}
