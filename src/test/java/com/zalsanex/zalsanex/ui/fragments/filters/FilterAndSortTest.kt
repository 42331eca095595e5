/*
 * Tests the filter screen that a films list opens, under Robolectric. Each screen test signs in,
 * opens Highest rated from browse and waits for its six films. It then fires the films toolbar's
 * filter action and builds FilterActivity itself from the intent the shadow recorded. It taps
 * through the filter fragments, saves, and passes the filter activity's result code and intent
 * back with receiveResult before reading the film names. The frames helper makes every waitFor
 * check move the main looper's clock first, so delayed work comes due. The last test checks a
 * contributions request's query with no screen at all.
 */
package com.zalsanex.zalsanex.ui.fragments.filters

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.filters.sort.FilterSortFragment
import com.zalsanex.zalsanex.ui.fragments.filters.releasedate.FilterDecadeFragment
import com.zalsanex.zalsanex.ui.fragments.filters.releasedate.FilterYearFragment
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.listedFilms
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.openBrowse
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.tapAdapterRow
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.tapRow
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.viewWithText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** A films screen's filter screen (FilterActivity and its FilterNavHostFragment): a new sort changes the films shown, a decade narrows them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterAndSortTest {
    /**
     * JUnit runs this after every test, passed or failed, so StandIn.closeScreens is called before
     * the next test starts.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reading the property forces the StandIn object to initialise once, before the first
            // test of the class; the value itself is discarded.
            StandIn.url
        }
    }

    /**
     * Returns a check that first advances the main looper's clock by 20 ms, running any posted or
     * delayed work due in that span, and only then evaluates [done]. Without the advance, work
     * scheduled for later would stay queued while the wait polls.
     */
    private fun frames(done: () -> Boolean) = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun sortingByNameReordersTheFilms() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        waitFor("the browse rows", frames { viewWithText(browse.browseByListView, "Highest rated") != null })
        tapRow(browse.browseByListView, "Highest rated")
        // Six films is the unfiltered Highest rated list. Waiting for that count keeps the
        // assertions from reading a half-loaded list.
        waitFor("the films", frames { listedFilms(activity).size == 6 })
        assertEquals("Orbital Drift", listedFilms(activity).first())

        // The toolbar's filter button opens the filter screen.
        val host = fragments(activity).filterIsInstance<FilmsFragmentHost>().single()
        val toolbar = host.requireView().findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction runs the menu item's action as a tap would; the flags argument 0
        // asks for no special handling.
        toolbar.menu.performIdentifierAction(R.id.action_filter, 0)
        // Robolectric records an activity started for result instead of launching it. So the
        // request is taken from the shadow, and FilterActivity is built by hand from its intent,
        // with setup() taking it to resumed.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FilterActivity::class.java.name, request.intent.component?.className)
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request.intent).setup().get()
        val main = fragments(filter).filterIsInstance<FilterFragment>().single()
        // The filter list fills asynchronously. The `?: 0` treats a list with no adapter yet as
        // empty, so the wait keeps polling instead of throwing.
        waitFor("the filters", frames { (main.requireView().findViewById<RecyclerView>(R.id.listView).adapter?.itemCount ?: 0) > 0 })
        tapAdapterRow(main.requireView().findViewById(R.id.listView), "Sort by")
        // Tapping Sort by navigates. The sort row is tapped only once the sort fragment is
        // resumed, since its list is not usable before that.
        waitFor("the sorts", frames { fragments(filter).any { it is FilterSortFragment && it.isResumed } })
        val sorts = fragments(filter).filterIsInstance<FilterSortFragment>().single().requireView().findViewById<RecyclerView>(R.id.listView)
        tapAdapterRow(sorts, "Film name")
        // Picking a sort pops back to the main filter list, which must be resumed before its
        // toolbar's save action is used.
        waitFor("back on the filters", frames { main.isResumed })
        main.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        // Saving is expected to finish the activity. The result code and intent are read from its
        // shadow only after that.
        waitFor("the filter screen to close", frames { filter.isFinishing })

        // The films screen takes the filter screen's answer.
        shadowOf(activity).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // receiveResult above delivers the filter activity's result to the films activity against
        // the original request, as Android would on finish. The list reloads asynchronously, so
        // the wait looks for the new first name.
        waitFor("the films by name", frames { listedFilms(activity).firstOrNull() == "Lantern Road" })
        // Name order puts "The Quiet Harbour" last, under T rather than Q, and "Paper Weddings"
        // before "Paper Weddings 2" because a prefix sorts first.
        assertEquals(listOf("Lantern Road", "Night Shift", "Orbital Drift", "Paper Weddings", "Paper Weddings 2", "The Quiet Harbour"), listedFilms(activity))
    }

    /**
     * [intent] as the other activity gets it: Android parcels intents between activities, so the filter screen works
     * on a copy of the films screen's request (Robolectric hands over the very objects).
     */
    private fun parcelled(intent: Intent): Intent {
        // Writes the intent into a fresh parcel and reads a new Intent back, so the receiver holds
        // no object shared with the sender.
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            // Writing leaves the position at the end of the data. Without rewinding to 0,
            // createFromParcel would start reading from the end.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            // recycle sits in finally so the parcel is returned to the pool even when reading
            // throws.
            parcel.recycle()
        }
    }

    @Test
    fun choosingADecadeNarrowsTheFilmsToIt() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        waitFor("the browse rows", frames { viewWithText(browse.browseByListView, "Highest rated") != null })
        tapRow(browse.browseByListView, "Highest rated")
        waitFor("the films", frames { listedFilms(activity).size == 6 })

        fragments(activity).filterIsInstance<FilmsFragmentHost>().single().requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_filter, 0)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Unlike the sort test, the filter activity receives a parcelled copy, so any extras it
        // changes are not the films activity's own objects.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, parcelled(request.intent)).setup().get()
        val main = fragments(filter).filterIsInstance<FilterFragment>().single()
        waitFor("the filters", frames { (main.requireView().findViewById<RecyclerView>(R.id.listView).adapter?.itemCount ?: 0) > 0 })
        // Year, then the 2010s, then "Any" year of that decade.
        tapAdapterRow(main.requireView().findViewById(R.id.listView), "Year")
        // Year leads to a decade list and then a year list; each tap waits for its fragment to be
        // resumed first.
        waitFor("the decades", frames { fragments(filter).any { it is FilterDecadeFragment && it.isResumed } })
        tapAdapterRow(fragments(filter).filterIsInstance<FilterDecadeFragment>().single().requireView().findViewById(R.id.listView), "2010s")
        waitFor("the years", frames { fragments(filter).any { it is FilterYearFragment && it.isResumed } })
        tapAdapterRow(fragments(filter).filterIsInstance<FilterYearFragment>().single().requireView().findViewById(R.id.listView), "Any")
        waitFor("back on the filters", frames { main.isResumed })
        main.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitFor("the filter screen to close", frames { filter.isFinishing })

        // The result intent is parcelled too, so the films activity reads a copy of what the
        // filter screen returned.
        shadowOf(activity).receiveResult(request.intent, shadowOf(filter).resultCode, parcelled(shadowOf(filter).resultIntent))
        // Three of the six films fall in the 2010s, and this count gates the name check.
        waitFor("the films of the 2010s", frames { listedFilms(activity).size == 3 })
        // The names are sorted before comparing, so the check does not depend on the order the
        // films screen uses.
        assertEquals(listOf("Paper Weddings", "Paper Weddings 2", "The Quiet Harbour"), listedFilms(activity).sorted())
    }

    @Test
    fun aContributorsFilmsRequestKeepsItsThemeMinigenreAndNanogenre() {
        // Builds the request straight from the builder and reads its query from build().value; no
        // screen is involved.
        val query = FilmContributionsRequestBuilder(theme = Theme("stranded-in-space", "Stranded in space"),
            minigenre = Minigenre("space-survival", "Space survival"), nanogenre = Nanogenre("lost-crew", "Lost crew")).build().value
        // Only the ids, the first argument of each of Theme, Minigenre and Nanogenre, are expected
        // in the query, not the display names.
        assertEquals(listOf("stranded-in-space", "space-survival", "lost-crew"), listOf(query.theme, query.minigenre, query.nanogenre))
    }
}
