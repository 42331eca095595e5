/*
 * Starts MainActivity under Robolectric with native graphics, once signed out and once signed in,
 * and checks which first screen the launcher shows and where a tap leads. The companion's
 * BeforeClass touches StandIn.url so the server and the URL settings exist before the app reads
 * them, and After closes what each test opened. The app's loads finish on background threads, so
 * each check polls with waitFor. Before tapping, show writes the visible texts and a PNG of the
 * window to target/.
 */
package com.zalsanex.zalsanex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.LoginActivity
import com.zalsanex.zalsanex.ui.fragments.login.WelcomeFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFragment
import com.zalsanex.zalsanex.ui.fragments.search.BrowseFragment
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import java.io.File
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
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/**
 * The app as Android starts it: the manifest's Application, then the launcher, against the API
 * stand-in. Also the README's start command: it writes what the screen holds to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reading the lazy property is what starts the server and sets the URLs; the value
            // itself is not used.
            StandIn.url
        }
    }

    private fun start(): MainActivity {
        // Cleared before every start, so that Compose work scheduled in an earlier test does not
        // block this test's screens.
        StandIn.resetComposeDispatcher()
        // setup drives create, start, resume and the first layout, so the activity returned
        // already has its window attached.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun show(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        // Only shown, non-blank texts go into the .txt file, one per line, in view-tree order.
        File("target/$name.txt").writeText(StandIn.texts(root).joinToString("\n"))
        // A window that has not been laid out has a width or height of 0, and createBitmap rejects
        // a zero size, so each side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The quality of 100 does not matter for PNG, which is lossless.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun signedOutStartShowsWelcomeAndSignInOpensLogin() {
        // Signed out as the app's sign-out leaves it, once its API client is up (as on a device)
        val app = RuntimeEnvironment.getApplication() as ZalsanexApplication
        // Waits until the container has built the API client, because ZalsanexAPIManager.shared()
        // is used right after.
        runBlocking {
            app.container.apiManagerReady.join()
            ZalsanexAPIManager.shared().signOutWithoutRevoke()
        }
        // The member state is cleared as well as the API client, so start() finds nobody signed in
        // whatever earlier tests left.
        CurrentMemberManager.signOut()
        val activity = start()
        waitFor("Welcome") { fragments(activity).any { it is WelcomeFragment && it.isResumed } }
        // The !! requires the tab bar to be somewhere in the window's tree. Signed out, it must be
        // there but hidden.
        assertFalse((activity.window.decorView as ViewGroup).findBottomNavigation()!!.isVisible)
        // On this first start, the backdrop of a popular film (one that has one) shows with its name.
        waitFor("a backdrop's credit") { StandIn.texts(activity.findViewById(R.id.artwork_credit)).any { it == "Orbital Drift" || it == "The Quiet Harbour" } }
        show(activity, "start-signed-out")
        activity.findViewById<View>(R.id.button_sign_in).performClick()
        // A tap does not open the login screen under Robolectric; it records the started intent,
        // and that intent's component must name LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun signedInStartShowsPopularAndATabTapOpensBrowse() {
        StandIn.signIn("alice")
        val activity = start()
        waitFor("the member") { CurrentMemberManager.state.value is CurrentMemberManager.State.SignedIn }
        waitFor("Popular") { fragments(activity).any { it is PopularFragment && it.isResumed } }
        // The screen is written out once the week's popular films show.
        waitFor("the popular films") {
            // Each poll moves the main looper's clock on by 20 ms, so delayed callbacks can run;
            // waitFor's own idle() runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The safe call and the == true make a missing list count as not ready instead of
            // throwing.
            activity.findViewById<RecyclerView>(R.id.popular_this_week_recycler_view)?.let { it.isShown && it.childCount > 0 } == true
        }
        show(activity, "start-signed-in")
        val tabs = (activity.window.decorView as ViewGroup).findBottomNavigation()!!
        // Setting selectedItemId acts like a tap on the Search tab, which must bring up
        // BrowseFragment.
        tabs.selectedItemId = R.id.nav_search
        waitFor("Browse") { fragments(activity).any { it is BrowseFragment && it.isResumed } }
    }

    /**
     * Searches depth-first: each child is either the BottomNavigationView itself or searched in
     * turn, the first match wins, and null means there is none in the tree.
     */
    private fun ViewGroup.findBottomNavigation(): BottomNavigationView? =
        (0 until childCount).asSequence().map { getChildAt(it) }.firstNotNullOfOrNull {
            it as? BottomNavigationView ?: (it as? ViewGroup)?.findBottomNavigation()
        }
}
