/*
 * Puts the server into an outage through its status.json endpoint, triggers an API call from the
 * Browse search, and expects the app to start SystemStatusActivity, whose screen must then show
 * the outage description. The finally block sets the status back to up even when a step fails, so
 * later tests do not run during an outage. setStatus lives in the companion, so it can be called
 * without an instance.
 */
package com.zalsanex.zalsanex.ui.activities

import android.content.Intent
import android.os.Looper
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.openBrowse
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After

/** The outage notice: a failed API call makes the app read the status page, and a "down" there opens SystemStatusActivity. */
@RunWith(RobolectricTestRunner::class)
class SystemStatusTest {
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }

        /** Tells the stand-in's status page (and API) that the service is up or down. */
        fun setStatus(ok: Boolean) {
            // A single PUT with a JSON body sets both ok and the description; any response code
            // outside 200 to 299 fails the check.
            val c = URL("${StandIn.url}/status.json").openConnection() as HttpURLConnection
            c.requestMethod = "PUT"
            c.doOutput = true
            c.outputStream.use { it.write("""{"ok": $ok, "description": "Major outage"}""".toByteArray()) }
            check(c.responseCode in 200..299)
        }
    }

    @Test
    fun aFailedCallDuringAnOutageShowsTheStatusScreen() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        setStatus(ok = false)
        try {
            // Opening the search and typing makes the screen send a search to the API, and that
            // call fails during the outage.
            browse.searchView.show()
            browse.searchView.editText.setText("harbour")
            // Moves the main looper on by a second, so the delayed callbacks queued by the typing
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            var started: Intent? = null
            waitFor("the status screen") {
                // nextStartedActivity removes each recorded start as it returns it, so starts of
                // other screens are used up and skipped.
                started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                started?.component?.className == SystemStatusActivity::class.java.name
            }
            // Robolectric does not start the activity from the intent, so the test builds it with
            // that intent.
            val status = Robolectric.buildActivity(SystemStatusActivity::class.java, started).setup().get()
            // The status screen shows the status page's description of the outage.
            StandIn.waitForText(status, "Major outage")
        } finally {
            setStatus(ok = true)
        }
    }
}
