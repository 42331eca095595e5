/*
 * Hosts a full-screen rental video player that waits for an auth token from RocketPlayerViewModel,
 * builds a RocketPlayer for the film slug passed in the intent, and tears it down whenever the
 * activity stops or is destroyed. A lifecycle-bound collector turns each Fetched token into one
 * openPlayer call, and the player nulls out again in cleanUp so a later start can rebuild it. The
 * shared rocketPlayerManager.isVideoPlaying flag is set true while a player exists and false after
 * cleanup. The player's callbacks reach RocketPlayerDelegate, which shows modal dialogs that
 * either finish the activity or continue playback and only then enable picture-in-picture.
 */
package com.zalsanex.zalsanex.ui.activities.videostore

import android.app.PictureInPictureParams
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.databinding.ActivityRocketPlayerBinding
import com.zalsanex.zalsanex.helpers.WebHelper
import com.zalsanex.zalsanex.ui.fragments.modals.rental.AuthorizationErrorDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.AuthorizationErrorDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.rental.PlaybackStoppedDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.PlaybackStoppedDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.rental.ResumeDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.ResumeDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.rental.StartRentalDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.StartRentalDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.rental.TooManyConcurrentStreamsDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.TooManyConcurrentStreamsDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.rental.TooManyDevicesDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.rental.TooManyDevicesDialogListener
import com.evrolio.mobile.rocketsdk.core.RocketDelegate
import com.evrolio.mobile.rocketsdk.core.action.PlaybackProgressAction
import com.evrolio.mobile.rocketsdk.core.action.WatchWindowAction
import com.evrolio.mobile.rocketsdk.core.error.RocketPlayErrorBase
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError
import com.evrolio.mobile.rocketsdk.launchpad.RocketPlayerLaunchpadBase
import com.evrolio.mobile.rocketsdk.player.RocketPlayer
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Locale

class RocketPlayerActivity: AppCompatActivity() {

    companion object {
        const val ARG_SLUG = "slug"
        const val ARG_WATCH_URL = "ARG_WATCH_URL"

        const val TAG = "RocketPlayerActivity"
    }

    private lateinit var binding: ActivityRocketPlayerBinding;
    internal val viewModel: RocketPlayerViewModel by viewModels { RocketPlayerViewModel.Factory }

    /**
     * Null whenever no player is live; openPlayer uses it as a guard and cleanUp resets it.
     */
    private var player: RocketPlayer? = null
    /**
     * Watch URL from the intent, possibly null; it is read only in the fatal-error branch, which
     * throws if it is missing.
     */
    private var url: String? = null

    /**
     * Runs from both onStop and onDestroy, so a normal exit calls it twice; the second call does
     * nothing to the player because it is already null, and it only sets the shared flag to false
     * again.
     */
    private fun cleanUp() {
        player?.destroy()
        player = null

        (application as ZalsanexApplication).container.rocketPlayerManager.isVideoPlaying.value = false
    }

    /**
     * Returns early when a player already exists, so repeated Fetched tokens while started never
     * build a second player; after onStop has nulled it, a new token builds a fresh one.
     */
    internal fun openPlayer(authToken: String, slug: String, baseURL: String) {
        if (player != null) {
            return
        }

        (application as ZalsanexApplication).container.rocketPlayerManager.isVideoPlaying.value = true;

        // The player is built with the delegate for rental dialogs and a listener for SDK errors,
        // then playback starts at once with the slug and token.
        player = RocketPlayerLaunchpadBase.MakeRocketPlayerLaunchpad(this, binding.rocketView)
            .setRocketDelegate(RocketPlayerDelegate())
            .andSetRocketPlayerListener(object : RocketPlayerListener {
                override fun onFatalError(error: RocketSdkError?) {
                    // Only the code 2510 is handled; any other code, or a null error, leaves the
                    // screen as it is.
                    when (error?.rocketErrorCode) {
                        2510 -> {

                            // need to re-authenticate
                            (url ?: throw IllegalStateException("Could not find the film url.")).also {
                                // Finishing waits until the browser opens, because lifecycleScope
                                // is cancelled at destroy; the URL is opened in the browser to
                                // re-authenticate outside this screen.
                                lifecycleScope.launch {
                                    // WebHelper.authURL hands its result to the callback, which
                                    // opens it with ACTION_VIEW and then closes this screen.
                                    WebHelper.authURL(it) { url ->
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                        finish()
                                    }
                                }
                            }

                        }
                    }
                }

                // Playback errors and player events are ignored here; aborts that need the user
                // are reported through the delegate instead.
                override fun onPlaybackError(error: RocketPlayErrorBase?) {}
                override fun onPlayerEvent(message: String?, bundle: Bundle?) {}
            })
            .andSetBaseUrl(baseURL)
            .build()
            .also {
                it.play(slug, authToken)
            }
    }

    /**
     * Below Android 12 (API 31) this does nothing, because auto-enter picture-in-picture does not
     * exist there; when enabled, the system enters picture-in-picture as the user leaves the app.
     */
    internal fun setPipEnabled(isEnabled: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setPictureInPictureParams(
                PictureInPictureParams.Builder()
                    .setAutoEnterEnabled(isEnabled)
                    .build()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // inflate layout
        binding = ActivityRocketPlayerBinding.inflate(layoutInflater)
        // The binding must be set before openPlayer runs, since the player is attached to
        // binding.rocketView.
        setContentView(binding.root)

        // disable PIP
        setPipEnabled(false)

        // full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Content draws behind the system bars, which are hidden; a swipe shows them only for
            // a moment.
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // A missing slug throws and crashes the launch instead of opening an empty player.
        val slug = intent.getStringExtra(ARG_SLUG) ?: throw IllegalStateException("Could not find the film slug.")
        url = intent.getStringExtra(ARG_WATCH_URL)

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts after each
            // stop, in step with cleanUp in onStop destroying the player.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.authTokenFlow.collect { state ->
                    when (state) {
                        is RocketPlayerViewModel.TokenState.Fetched -> {
                            // The preference is read fresh for each token; a missing or false
                            // value selects the production base URL.
                            val useStagingURL = dataStore.data.first()[AppContainer.useStagingURLPreferenceKey]

                            openPlayer(state.authToken, slug, if (useStagingURL == true) "staging-rental.example" else "rental.example")
                        }
                        is RocketPlayerViewModel.TokenState.Error -> onBackPressed()
                        RocketPlayerViewModel.TokenState.Loading -> {}
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        cleanUp()
    }

    /**
     * Stopping always destroys the player; picture-in-picture keeps the activity started, so
     * playback survives there but not once the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()

        cleanUp()
    }

    inner class RocketPlayerDelegate: RocketDelegate {
        /**
         * Treats position as seconds: 3725 gives 1:02:05, and 125 gives 2:05 because the hour is
         * left out when it is zero.
         */
        private fun getResumeTime(position: Int): String {
            val hour = position / 3600
            val minute = (position % 3600) / 60
            val second = position % 60

            return if (hour > 0) {
                String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second)
            } else {
                String.format(Locale.getDefault(), "%d:%02d", minute, second)
            }
        }

        /**
         * Each abort dialog closes the player only when the user confirms with OK.
         */
        override fun onAuthorizationErrorPlaybackAborted() {
            val dialog = AuthorizationErrorDialogFragment()

            dialog.listener = object: AuthorizationErrorDialogListener {
                override fun onOk() {
                    finish()
                }
            }

            dialog.show(supportFragmentManager, "authorization-error-modal")
        }

        override fun onErrorPlaybackAborted() {
            val dialog = PlaybackStoppedDialogFragment()

            dialog.listener = object: PlaybackStoppedDialogListener {
                override fun onOk() {
                    finish()
                }
            }

            dialog.show(supportFragmentManager, "playback-stopped-modal")
        }

        /**
         * Picture-in-picture stays off until the user picks a way to continue, so the dialog
         * itself cannot be moved into picture-in-picture.
         */
        override fun onFoundPlaybackProgress(action: PlaybackProgressAction?, position: Int, length: Int) {
            val dialog = ResumeDialogFragment.newInstance(getResumeTime(position))

            dialog.listener = object: ResumeDialogListener {
                // Cancelling passes the choice back to the SDK through the action and does not
                // enable picture-in-picture.
                override fun onCancel() {
                    action?.cancel()
                }

                override fun onResume() {
                    dialog.dismiss()
                    setPipEnabled(true)
                    action?.resumePlaybackFromProgress()
                }

                override fun onStart() {
                    dialog.dismiss()
                    setPipEnabled(true)
                    action?.startoverFromBeginning()
                }
            }

            dialog.show(supportFragmentManager, "resume-modal")
        }

        /**
         * Finishing leads to onStop and onDestroy, which release the player through cleanUp.
         */
        override fun onPlaybackCompleted() {
            finish()
        }

        override fun onTooManyConcurrentStreamsPlaybackAborted() {
            val dialog = TooManyConcurrentStreamsDialogFragment()

            dialog.listener = object: TooManyConcurrentStreamsDialogListener {
                override fun onOk() {
                    finish()
                }
            }

            dialog.show(supportFragmentManager, "too-many-concurrent-streams-modal")
        }

        override fun onTooManyDevicesPlaybackAborted() {
            val dialog = TooManyDevicesDialogFragment()

            dialog.listener = object: TooManyDevicesDialogListener {
                override fun onOk() {
                    finish()
                }
            }

            dialog.show(supportFragmentManager, "too-many-devices-modal")
        }

        override fun onWatchWindow(action: WatchWindowAction?, timeToWatch: String?) {
            // A null time-to-watch falls back to the literal "6" for the dialog text.
            val dialog = StartRentalDialogFragment.newInstance(timeToWatch ?: "6")

            dialog.listener = object: StartRentalDialogListener {
                // Playing later cancels the watch-window action and leaves picture-in-picture off.
                override fun onPlayLater() {
                    action?.cancel()
                }

                override fun onPlayNow() {
                    dialog.dismiss()
                    setPipEnabled(true)
                    action?.startWatchWindow()
                }
            }

            dialog.show(supportFragmentManager, "start-rental-modal")
        }
    }
}
