/*
 * Hosts a bare PlayerView that fills the window and hands it to PlayerManager when the activity is
 * created. While started, it reacts to PlayerManager's event stream. It reports picture-in-picture
 * changes and its own destruction back to PlayerManager, which keeps the playback state outside
 * the activity.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.launch

/**
 * The full-screen player PlayerManager launches: shows its current player and closes on an error
 * or at the end of playback.
 */
open class BasicPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playerView = PlayerView(this)
        setContentView(playerView)
        hideSystemBars(playerView)
        // The cast state is read once, when the activity is created.
        PlayerManager.startPlayback(playerView, CastManager.isCastSessionConnected())

        lifecycleScope.launch {
            // Collection runs only between start and stop and restarts on each start, so while the
            // activity is stopped no event shows a toast or closes it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PlayerManager.events.collect { event ->
                    when (event) {
                        is PlayerManager.UiEvent.PlaybackError -> {
                            Toast.makeText(this@BasicPlayerActivity, event.message, Toast.LENGTH_LONG).show()
                            // Closing after the toast makes isFinishing true, so onDestroy also
                            // ends playback.
                            finish()
                        }
                        is PlayerManager.UiEvent.PlaybackStateChanged ->
                            if (event.state == Player.STATE_ENDED) finish()
                    }
                }
            }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        PlayerManager.setPip(isInPictureInPictureMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including one for a configuration change, before the
        // isFinishing check.
        PlayerManager.setVisible(false)
        // Leaving the player ends playback; a configuration change keeps it.
        if (isFinishing) PlayerManager.endPlayback()
    }
}
