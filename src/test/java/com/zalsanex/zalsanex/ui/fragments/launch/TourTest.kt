/*
 * Walks a signed-out visitor through the tour offered on the Welcome screen, under Robolectric.
 * The test waits for the application's apiManagerReady, signs out and starts MainActivity. It then
 * opens the tour, jumps the pager to its last page and taps create-account. It checks that
 * LoginActivity is started with the "join" id extra and that the tour fragment is gone afterwards.
 */
package com.zalsanex.zalsanex.ui.fragments.launch

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.texts
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.fragments.login.WelcomeFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After

/** The tour that the Welcome screen offers to a signed-out visitor. */
@RunWith(RobolectricTestRunner::class)
class TourTest {
    /**
     * Runs StandIn.closeScreens after each test, even a failed one.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Accessing StandIn initialises that object once for this class.
            StandIn.url
        }
    }

    @Test
    fun theTourShowsItsPagesAndEndsOnJoining() {
        // Blocks until the application container's apiManagerReady job completes, so signing out
        // and starting the activity come after it.
        runBlocking { (RuntimeEnvironment.getApplication() as ZalsanexApplication).container.apiManagerReady.join() }
        CurrentMemberManager.signOut()
        // Once signed out, MainActivity is expected to land on WelcomeFragment, as the next wait
        // confirms.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("Welcome") { fragments(activity).any { it is WelcomeFragment && it.isResumed } }
        activity.findViewById<View>(R.id.button_open_tour).performClick()
        waitFor("the tour") { fragments(activity).any { it is TourFragment && it.isResumed } }
        val tour = fragments(activity).filterIsInstance<TourFragment>().single()
        val page = tour.requireView()
        waitFor("the first page") { texts(page).any { activity.getString(R.string.tour_rate) in it } }

        // Swiped to the last page, the tour offers to join.
        page.findViewById<ViewPager2>(R.id.tour_pager).currentItem = 5
        // Each check advances the looper by 20 ms so that the pager's page change and its fragment
        // can settle.
        waitFor("the last page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); fragments(activity).any { it is TourOnboarding && it.isResumed } }
        fragments(activity).filterIsInstance<TourOnboarding>().single().requireView().findViewById<View>(R.id.tour_button_create_account).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component?.className)
        assertEquals("join", started.getStringExtra("id"))
        // Idling lets the fragment changes that follow the tap run before the test checks that the
        // tour is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fragments(activity).any { it is TourFragment })
    }
}
