/*
 * Checks the Popular tab's pages for a signed-in member. showTab finds a page tab by its title,
 * jumps the ViewPager2 to it and polls, advancing the main looper 20 ms at a time, until a resumed
 * page under PopularFragment lists the wanted text. The films page differs: its posters carry
 * their text only as content descriptions, so rowDescriptions walks each row's subtree for those,
 * and tapping the week's heading opens the full list, read through SearchAndBrowseTest's
 * listedFilms.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.listedFilms
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.rowTexts
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.rows
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.After

/** The Popular tab's pages: films, reviews, lists and the journal's news. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PopularTest {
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
     * The view lookup needs PopularFragment's view, so it waits for the fragment to resume first.
     */
    private fun popularTabs(activity: MainActivity): TabLayout {
        waitFor("Popular") { fragments(activity).any { it is PopularFragment && it.isResumed } }
        return fragments(activity).filterIsInstance<PopularFragment>().single().requireView().findViewById(R.id.tabs)
    }

    /** Taps the Popular tab's page tab [title], then waits until that page's list shows [text]. */
    private fun showTab(activity: MainActivity, title: String, text: String) {
        val tabs = popularTabs(activity)
        // single fails if no tab, or more than one, carries the title.
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == title }
        tab.select()
        // The tap's page change is finished at once: after an earlier test in the same JVM, the pager's smooth
        // scroll under Robolectric can stop short of the page, which then never resumes.
        fragments(activity).filterIsInstance<PopularFragment>().single().requireView().findViewById<ViewPager2>(R.id.container).setCurrentItem(tab.position, false)
        // Each poll advances the main looper 20 ms of fake time so loading and layout can run
        // between checks.
        waitFor("\"$text\" on the $title page") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Only resumed children of PopularFragment count, and only a list that is shown and
            // has an adapter; pages kept off screen by ViewPager2 stay below resumed.
            fragments(activity).filter { it.isResumed && it.parentFragment is PopularFragment }.any { page ->
                page.view?.findViewById<RecyclerView>(R.id.list_view)?.takeIf { it.isShown && it.adapter != null }?.let { list -> rowTexts(list).any { text in it } } == true
            }
        }
    }

    @Test
    fun reviewsAndListsPagesShowTheirContent() {
        val activity = StandIn.startSignedIn("carol")
        showTab(activity, activity.getString(R.string.reviews), "Patient, windswept and kind.")
        showTab(activity, activity.getString(R.string.lists_title), "Coastal films")
    }

    @Test
    fun journalPageShowsTheNews() {
        val activity = StandIn.startSignedIn("carol")
        showTab(activity, activity.getString(R.string.journal), "Festival line-up announced")
        waitFor("the news page") { fragments(activity).any { it is com.zalsanex.zalsanex.ui.fragments.news.NewsFragment && it.isResumed } }
    }

    /** What the rows of [recycler]'s list describe (a poster's description is its film's name and year). */
    private fun rowDescriptions(recycler: RecyclerView): List<String> {
        // Depth first over the view tree, collecting every non-null content description.
        fun all(v: View): List<String> = listOfNotNull(v.contentDescription?.toString()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Every row's whole subtree is searched, so a poster nested inside a row still counts.
        return rows(recycler).flatMap { all(it) }
    }

    @Test
    fun filmsPageShowsThisWeeksPopularFilmsAndOpensAllOfThem() {
        val activity = StandIn.startSignedIn("carol")
        // Called only for its wait on PopularFragment; the tabs returned are not needed here.
        popularTabs(activity)
        waitFor("the popular films") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // This week's films sit in their own recycler inside the films page, so it is looked
            // up by id on SignedInPopularFilmsFragment.
            fragments(activity).filterIsInstance<SignedInPopularFilmsFragment>().singleOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.popular_this_week_recycler_view)?.let { rowDescriptions(it).any { "Orbital Drift" in it } } == true
        }
        // The section's heading opens all of the week's popular films.
        fragments(activity).filterIsInstance<SignedInPopularFilmsFragment>().single().requireView().findViewById<View>(R.id.popular_this_week_layout).performClick()
        // The full list must hold exactly 6 films, polled for while the looper advances.
        waitFor("this week's popular films") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); listedFilms(activity).size == 6 }
    }
}
