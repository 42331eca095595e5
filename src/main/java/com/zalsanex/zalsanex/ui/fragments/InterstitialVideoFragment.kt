package com.zalsanex.zalsanex.ui.fragments

import android.animation.ObjectAnimator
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
import com.zalsanex.zalsanex.databinding.InterstitialVideoFragmentBinding

/**
 * Full-screen dialog that plays one video and calls the completion when playback ends, fails or
 * the close button is tapped. The URL and completion are held only in fields, so a fragment
 * recreated by the system has neither.
 */
class InterstitialVideoFragment : DialogFragment(), Player.Listener {
    private val FADE_OUT_DELAY: Long = 4000
    private var binding: InterstitialVideoFragmentBinding? = null
    private var player: ExoPlayer? = null
    private lateinit var videoUrl: String
    private var completion: (() -> Unit)? = null
    /**
     * Posts to the main looper so the fade-out runs on the UI thread that owns the close button.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val fadeOutRunnable = Runnable { fadeOutImageButton() }
    private var windowStatusColor: Int? = null

    companion object {
        /**
         * Must be used instead of the constructor; videoUrl is lateinit and initializePlayer
         * throws if it was never set.
         */
        fun newInstance(videoUrl: String, completion: () -> Unit): InterstitialVideoFragment {
            return InterstitialVideoFragment().apply {
                this.videoUrl = videoUrl
                this.completion = completion
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_Zalsanex_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InterstitialVideoFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.closeButton?.setOnClickListener{
            endVideo()
        }
    }

    /**
     * The player is built here and released in onStop, so each return to the foreground creates a
     * fresh player that restarts the video from the beginning.
     */
    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun initializePlayer() {
        binding?.apply {
            // Store the previous status bar color
            windowStatusColor = requireActivity().window.statusBarColor

            // Create a new instance of ExoPlayer
            player = ExoPlayer.Builder(requireContext()).build()

            // Attach the player to the view
            playerView.player = player

            // Set the status bar color here (or in your theme styles)
            val  gray = ContextCompat.getColor(requireContext(), R.color.gray14181C)
            requireActivity().window.statusBarColor = gray

            // Set PlayerView background color (in case it's needed)
            playerView.setBackgroundColor(gray)
            playerView.setShutterBackgroundColor(gray)

            // Set up the MediaItem to play
            val videoUri = Uri.parse(videoUrl)
            // Register before prepare so an immediate error or end state still reaches
            // onPlayerError or onPlaybackStateChanged.
            player?.addListener(this@InterstitialVideoFragment)
            player?.setMediaItem(MediaItem.fromUri(videoUri))
            player?.prepare()
            player?.playWhenReady = true

            // Hide the playback controls
            playerView.useController = false

            // Handle clicks on the video
            playerView.setOnClickListener {
                fadeInImageButton()
                resetFadeOutTimer() // Start the fade-out timer
            }
        }
    }

    /**
     * Nulling the field lets the later player?.pause() in endVideo do nothing once the player is
     * gone.
     */
    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * Can be reached several times, from the close button, the end of playback and errors.
     * Clearing completion after the first call means the caller hears about it only once.
     */
    private fun endVideo() {
        // Restore the previous status bar color
        windowStatusColor?.let {
            requireActivity().window.statusBarColor = it
        }

        // Drops a pending fade so it cannot animate the button after the video has finished.
        handler.removeCallbacks(fadeOutRunnable)
        player?.pause()
        completion?.invoke() // Notify the caller once, then drop the handler
        completion = null
    }

    /**
     * Each tap pushes the fade back to a full 4000 ms after the latest tap, not the first.
     */
    private fun resetFadeOutTimer() {
        handler.removeCallbacks(fadeOutRunnable) // Cancel any existing runnable
        handler.postDelayed(fadeOutRunnable, FADE_OUT_DELAY) // Restart the timer
    }

    private fun fadeOutImageButton() {
        binding?.apply {
            // Animate the button's alpha to 0 over the defined duration
            val fadeOut = ObjectAnimator.ofFloat(closeButton, View.ALPHA, 1f, 0f)
            fadeOut.duration = 100
            fadeOut.start()
        }
    }

    private fun fadeInImageButton() {
        binding?.apply {
            // Animate the button's alpha to 1 (fully visible)
            val fadeIn = ObjectAnimator.ofFloat(closeButton, View.ALPHA, 0f, 1f)
            fadeIn.duration = 100 // Duration of the fade-in animation
            fadeIn.start() // Start the animation
        }
    }

    // Player.Listener methods
    override fun onPlaybackStateChanged(state: Int) {
        // Handle playback state changes
        when (state) {
            Player.STATE_ENDED -> endVideo()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        endVideo()
    }
}
