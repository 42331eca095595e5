/*
 * Robolectric tests that launch MainActivity with ACTION_VIEW intents for website URLs and check
 * where each one lands: a film URL leads to a resumed FilmFragment showing the film's title, and
 * any other site path leads to a WebFragment. For the web page, the test reads the URL the
 * shadowed WebView last loaded and checks its path and query parameters. It then fires the
 * toolbar's share action and inspects the chooser intent that Robolectric records. A third test
 * calls ZalsanexWebViewClient's page-finished callback directly. The tests rely on StandIn for
 * sign-in, waiting and fragment lookup, and StandIn.closeScreens runs after every test.
 */
package com.zalsanex.zalsanex.ui.fragments.web

import android.content.Intent
import android.net.Uri
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.film.FilmFragment
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.zalsanex.zalsanex.R
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.junit.After

/** Website links opened in the app (MainActivity's deep links) and in-app web pages. */
@RunWith(RobolectricTestRunner::class)
class WebAndDeepLinkTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // The getter is read only for its effect before any test runs; its value is thrown
            // away.
            StandIn.url
        }
    }

    @Test
    fun aFilmLinkOpensTheFilmPage() {
        StandIn.signIn("alice")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://zalsanex.com/film/f2/"))
        // setup() takes the activity through create, start and resume, so MainActivity handles the
        // VIEW intent as its launch intent.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the member") { CurrentMemberManager.state.value is CurrentMemberManager.State.SignedIn }
        waitFor("the film page") { fragments(activity).any { it is FilmFragment && it.isResumed } }
        waitForText(activity, "Orbital Drift")
    }

    @Test
    fun aWebsiteLinkThatIsNoAppContentOpensInTheWebPageToShare() {
        StandIn.signIn("alice")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://zalsanex.com/journal/festival/"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the web page") { fragments(activity).any { it is WebFragment && it.isResumed } }
        val web = fragments(activity).filterIsInstance<WebFragment>().single().requireView().findViewById<WebView>(R.id.web_view)
        // lastLoadedUrl stays null until the fragment calls loadUrl, so the test waits for it
        // instead of reading it at once.
        waitFor("the page to load") { shadowOf(web).lastLoadedUrl != null }
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("/journal/festival/", loaded.path)
        assertEquals("true", loaded.getQueryParameter("fromApp"))
        // Signed in, the page opens with a login token so the website knows the member.
        assertNotNull(loaded.getQueryParameter("urt"))

        // The toolbar's share item (WebSharable) shares the page on show.
        val toolbar = fragments(activity).filterIsInstance<WebFragment>().single().requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.action_share, 0)
        // Robolectric records the started activity instead of launching it. The share goes through
        // a chooser whose EXTRA_INTENT holds the real share intent, with the page URL as
        // EXTRA_TEXT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = Uri.parse(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("/journal/festival/", shared.path)
        // ... without the member's login token.
        assertNull(shared.getQueryParameter("urt"))
    }

    @Test
    fun aKnownPageLoadedWithTheAppsQueryGetsItsTitleNotItsUrl() {
        val client = com.zalsanex.zalsanex.util.ZalsanexWebViewClient(kotlinx.coroutines.MainScope()) {}
        val web = WebView(org.robolectric.RuntimeEnvironment.getApplication())
        // Pages load with the member's login token and the app's flag added.
        client.onPageFinished(web, "https://zalsanex.com/settings/?urt=T0K3N&fromApp=true")
        // The expected title comes from the /settings/ path alone, so the added urt and fromApp
        // parameters must not stop the page being recognised.
        assertEquals(web.context.getString(R.string.advanced_settings_title), client.webViewTitle.value)
    }
}
