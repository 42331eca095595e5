/*
 * Plays a rented item from start to finish. The test signs in, makes the playback service
 * bindable, calls MainActivity.watch, builds the player activity from the intent the app started,
 * and checks the player, the progress the server stores and the SDK's view of the play session.
 * The session id comes from PlayerManager.sessionRegistry and is then used as the token for
 * playInfo, so the app and the SDK are checked against the same session. Leaving the player must
 * empty the registry and make the SDK's play-info call fail.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import androidx.media3.ui.PlayerView
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError
import com.evrolio.mobile.rocketsdk.core.model.PlayStreams
import com.evrolio.mobile.rocketsdk.core.model.SessionInfo
import com.evrolio.mobile.rocketsdk.service.ApiRequester
import com.evrolio.mobile.rocketsdk.service.ApiService
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After

/**
 * A rental's Watch button (MainActivity.watch → PlayerManager.openPlayer): the player is handed the
 * stream of the rented item's playback details, the playback service's heartbeat reports the
 * position in that playback session, and leaving the player ends the session. alice has rented
 * "Orbital Drift" (p2, item pi2) in standin.json.
 */
@RunWith(RobolectricTestRunner::class)
class WatchRentalTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /**
     * A getter, so each use shadows the application that is current at that moment.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Android starts what the app asks for; here the test starts the player activity it asked for. */
    private fun startedPlayer(): Intent {
        var intent: Intent? = null
        waitFor("the player to be started") {
            // Each poll removes one recorded start, so earlier intents are skipped until the
            // player's appears; also keeps the last one seen.
            app.nextStartedActivity?.also { intent = it }?.component?.className == BasicPlayerActivity::class.java.name
        }
        return intent!!
    }

    /**
     * Android creates the playback service when the app binds its media controller to it: here it
     * is created up front and its binder handed to that binding.
     */
    private fun playbackService() {
        // setupService runs the service's onCreate; the binder comes from onBind with the action a
        // media controller binds with.
        val service = Robolectric.setupService(PlaybackService::class.java)
        val binder = service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        // Registered for the service's component, so when the app binds to PlaybackService,
        // Robolectric hands it this binder.
        app.setComponentNameAndServiceForBindService(ComponentName(RuntimeEnvironment.getApplication(), PlaybackService::class.java), binder)
    }

    /** The member's watch progress on the item, as the app's API client reads it. */
    private fun watchProgress(itemId: String): Int? = runBlocking {
        // A status other than 200 gives null rather than an exception, so a wait on this value
        // just tries again.
        val me = ZalsanexAPIManager.shared().videoStoreAPI.videoStoreActiveProductItemRelationship(itemId).getOrThrow()
        (me as? VideoStoreApi.VideoStoreActiveProductItemRelationshipResponseStatus._200)?.value?.watchProgressSeconds
    }

    /** The play session as the video SDK's own API service reads it from its server. */
    private fun playInfo(session: String): PlayStreams =
        ApiService(ApiRequester(RuntimeEnvironment.getApplication())).getPlayInfoTask(
            StandIn.url, session, "playInfo", SessionInfo(emptyMap(), "/pi2", StandIn.url, null, session),
        ).call().result as PlayStreams

    @Test
    fun watchOnARentedFilmPlaysItsStreamAndReportsProgressInItsSession() {
        val activity = StandIn.startSignedIn("alice")
        playbackService()
        activity.watch("pi2", "p2")
        // setup takes the activity built from the app's intent through to resumed.
        val screen = Robolectric.buildActivity(BasicPlayerActivity::class.java, startedPlayer()).setup()

        // PlayerManager holds the one player, and the screen's PlayerView must show that same
        // instance.
        val player = PlayerManager.exoPlayer
        waitFor("the player to play") { player.playbackState == Player.STATE_READY && player.isPlaying }
        // The stream URI is built on the server's base, so item p2 plays <url>/streams/p2.mpd.
        assertEquals("${StandIn.url}/streams/p2.mpd", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("Orbital Drift", player.mediaMetadata.title.toString())
        assertSame(player, (screen.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as PlayerView).player)
        // The app must start PlaybackService as well as bind to it.
        assertEquals(PlaybackService::class.java.name, app.nextStartedService?.component?.className)
        // single() requires exactly one open session for this playback.
        val session = PlayerManager.sessionRegistry.getAll().single()

        // The member seeks to 1:30 and pauses; the service's next heartbeat reports that position.
        player.seekTo(90_000)
        player.pause()
        // Five seconds of looper time let the service's scheduled heartbeat run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The server is polled, since the report may arrive only after that looper time.
        waitFor("the progress") { watchProgress("pi2") == 90 }
        val info = playInfo(session)
        // The play token is the session id, and the URI the SDK reports must be the one the player
        // is playing.
        assertEquals(session, info.playToken)
        assertEquals(90, info.currentProgress())
        assertEquals(player.currentMediaItem!!.localConfiguration!!.uri.toString(), info.appropriateUri)

        // Leaving the player ends the session.
        screen.get().onBackPressedDispatcher.onBackPressed()
        // The back press alone does not bring the activity to destroyed under Robolectric, so the
        // lifecycle is driven there by hand.
        screen.pause().stop().destroy()
        waitFor("the session to end") { PlayerManager.sessionRegistry.getAll().isEmpty() }
        // Once the session has ended, the SDK's play-info call must throw a RocketSdkError whose
        // code is 2500.
        assertEquals(2500, assertThrows(RocketSdkError::class.java) { playInfo(session) }.rocketErrorCode)
    }
}
