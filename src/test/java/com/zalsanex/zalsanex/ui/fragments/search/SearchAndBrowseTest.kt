package com.zalsanex.zalsanex.ui.fragments.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.texts
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.databinding.ActivityBrowseBinding
import com.zalsanex.zalsanex.ui.fragments.film.FilmFragment
import org.junit.BeforeClass
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Browse tab: search with its recent searches, browsing by genre and the like (issue 12). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchAndBrowseTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }

        /** The first view under [root] that shows [text]. */
        fun viewWithText(root: View, text: String): View? = when {
            root is TextView && root.isShown && text in root.text.toString() -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
            else -> null
        }

        /** Taps the row of [recycler] that shows [text], as a finger on it would. */
        fun tapRow(recycler: RecyclerView, text: String) {
            var v: View = viewWithText(recycler, text) ?: error("no row shows \"$text\"")
            while (!v.hasOnClickListeners() && v.parent !== recycler) v = v.parent as View
            v.performClick()
        }

        fun bottomNavigation(v: View): BottomNavigationView? =
            v as? BottomNavigationView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bottomNavigation(g.getChildAt(it)) } }

        fun openBrowse(activity: MainActivity): BrowseFragment {
            bottomNavigation(activity.window.decorView)!!.selectedItemId = R.id.nav_search
            waitFor("Browse") { fragments(activity).any { it is BrowseFragment && it.isResumed } }
            return fragments(activity).filterIsInstance<BrowseFragment>().single { it.isResumed }
        }
    }

    @Test
    fun searchShowsResultsAndKeepsTheSearchForNextTime() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        browse.searchView.show()
        browse.searchView.editText.setText("orbital")
        // The search waits for a pause in typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the results") { fragments(activity).filterIsInstance<SearchListFragment>().any { it.isResumed && texts(it.requireView()).any { t -> "Orbital Drift" in t } } }
        val results = fragments(activity).filterIsInstance<SearchListFragment>().first { it.isResumed && texts(it.requireView()).any { t -> "Orbital Drift" in t } }
        tapRow(results.requireView().findViewById(R.id.listView), "Orbital Drift")
        waitFor("the film page") { fragments(activity).any { it is FilmFragment && it.isResumed } }

        // Next time the search field is empty, the search made is offered again.
        val again = StandIn.startSignedIn("carol")
        val browse2 = ActivityBrowseBinding.bind(openBrowse(again).requireView())
        browse2.searchView.show()
        val recent = fragments(again).filterIsInstance<SearchFragment>().single().requireView().findViewById<RecyclerView>(R.id.search_terms_recycler_view)
        waitFor("the recent search") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            recent.isShown && (recent.adapter as SearchItemAdapter).searchTerms.any { it.term == "orbital" }
        }
    }
}
