/*
 * Plays a video store item while reporting playback progress only during the visible lifecycle.
 * The item id and session UUID come from intent extras and go to the view model in onStart, and
 * reporting stops in onStop. While started, a too-many-streams event reports its message and
 * closes the screen. A companion extension fills those extras and sets the launch flags.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalsanex.zalsanex.helpers.VideoStorePlaybackHelper
import com.zalsanex.zalsanex.util.getSafeSerializable
import java.util.UUID
import kotlinx.coroutines.launch

class VideoStorePlayerActivity : BasicPlayerActivity() {

    /**
     * Resolved lazily on its first use in onStart, so a missing extra throws IllegalStateException
     * there rather than at creation.
     */
    private val itemId by lazy {
        checkNotNull(intent.extras?.getString(EXTRA_ITEM_ID)) {
            "Required parameter itemId not found"
        }
    }

    private val sessionId: UUID by lazy {
        checkNotNull(
            intent.extras?.getSafeSerializable(
                EXTRA_SESSION_ID,
                UUID::class.java
            )
        ) {
            "Required parameter sessionId not found"
        }
    }

    private val viewModel: VideoPlayerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        collectPlayerEvents()
    }

    override fun onStart() {
        super.onStart()
        viewModel.startProgressReporting(itemId, sessionId)
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopProgressReporting()
    }

    private fun collectPlayerEvents() {
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on return, matching the
            // reporting window.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.tooManyStreamsEvents.collect { message ->
                    VideoStorePlaybackHelper.onPlaybackError(message)
                    finish()
                }
            }
        }
    }

    companion object {
        private const val TAG = "VideoStorePlayer"
        const val EXTRA_ITEM_ID = "itemId"
        const val EXTRA_SESSION_ID = "sessionId"

        fun Intent.prepareForVideoStorePlayerActivity(
            itemId: String? = null,
            sessionId: UUID? = null
        ) {
            // A null argument leaves its extra unset, which makes the activity's lazy check fail
            // on first use.
            itemId?.let { putExtra(EXTRA_ITEM_ID, it) }
            sessionId?.let { putExtra(EXTRA_SESSION_ID, it) }
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }
}
