/*
 * Plays one video full screen in a frameless dialog using the player's built-in controls, and
 * shows the close button only while those controls are visible. The ExoPlayer is built in onStart
 * and released in onStop, so coming back to the screen starts a fresh player. The close button,
 * the end of playback, a player error and cancelling all call endVideo. endVideo puts the status
 * bar color back and runs the completion once; the completion decides whether the dialog is
 * dismissed.
 */
package com.zalsanex.zalsanex.ui.fragments

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.VideoMessageFragmentBinding

class VideoMessageFragment :
    DialogFragment(),
    Player.Listener {

    /**
     * Nulled after its first call so repeated end events run it only once.
     */
    private var completion : (() -> Unit)? = null
    private lateinit var videoUrl : String
    private var player : ExoPlayer? = null
    private var windowStatusColor: Int? = null
    private var binding : VideoMessageFragmentBinding? = null

    companion object {
        /**
         * Used by showVideoMessage both to avoid showing a second copy and to find this one again
         * to dismiss it.
         */
        const val TAG = "video-message"

        fun newInstance(videoUrl : String, completion : (() -> Unit)) : VideoMessageFragment {
            val fragment = VideoMessageFragment()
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
        this.binding = VideoMessageFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Hidden at first to match the controller, which initializePlayer hides when playback
        // starts.
        binding.closeButton.visibility = View.GONE
        binding.closeButton.setOnClickListener {
            endVideo()
        }
        // Keeps the close button in step with the controller: shown while it is visible, removed
        // from layout for any other visibility.
        binding.playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                binding.closeButton.visibility = when (visibility) {
                    View.VISIBLE -> View.VISIBLE
                    else -> View.GONE
                }
            }
        )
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
                // Routes this player's end and error events to onPlaybackStateChanged and
                // onPlayerError.
                exoPlayer.addListener(this)
                val mediaUri = Uri.parse(videoUrl)
                val mediaItem = MediaItem.fromUri(mediaUri)
                exoPlayer.setMediaItem(mediaItem)
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true
                // Starts with controls hidden; a tap on the player view shows them, and with them
                // the close button.
                binding.playerView.hideController()
            }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * Only pauses; the player is released in onStop and the dialog is closed, if at all, by the
     * completion.
     */
    private fun endVideo() {
        windowStatusColor?.let { color ->
            requireActivity().window.statusBarColor = color
        }
        player?.pause()
        completion?.invoke()
        completion = null
    }

    /**
     * Only STATE_ENDED ends the video; buffering, ready and idle states do nothing here.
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
