/*
 * Exercises the Browse tab under Robolectric, signed in as carol: the search field and its result
 * tabs, recent searches kept in the app's Room database, and genre and language browsing into a
 * films list. One test binds the search results adapter on its own to check a recycled holder. The
 * companion's helpers find views by text, find the bottom navigation and build list rows through a
 * RecyclerView's own adapter. Because searches and lists load asynchronously, the tests pair these
 * helpers with waitFor loops that advance the main looper in small steps.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.zalsanex.zalsanex.ui.fragments.contributor.ContributorFragment
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import androidx.recyclerview.widget.ItemTouchHelper
import com.zalsanex.zalsanex.room.SearchTerm
import com.zalsanex.zalsanex.ui.fragments.browse.GenresFragment
import com.zalsanex.zalsanex.ui.fragments.browse.LanguagesFragment
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.ui.fragments.film.FilmsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.api.model.FilmSummary
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.IAbstractSearchItem
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewSearchItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.item.SearchItemListAdapter
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/** The Browse tab: search with its recent searches, browsing by genre and the like. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchAndBrowseTest {
    /**
     * Runs after every test, pass or fail, so the screens it opened are closed before the next
     * one.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Touching a member of the StandIn object initialises it once, before any test of the
            // class; the value is discarded.
            StandIn.url
        }

        /** The first view under [root] that shows [text]. */
        fun viewWithText(root: View, text: String): View? = when {
            // A TextView matches only when it is shown and contains the text as a substring, so
            // "Orbital" would match "Orbital Drift". Children are searched in order, depth first,
            // and the first match wins.
            root is TextView && root.isShown && text in root.text.toString() -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
            else -> null
        }

        /** Taps the row of [recycler] that shows [text], as a finger on it would. */
        fun tapRow(recycler: RecyclerView, text: String) {
            var v: View = viewWithText(recycler, text) ?: error("no row shows \"$text\"")
            // Climbs from the matched text to the nearest ancestor with a click listener. It stops
            // at the row, the recycler's direct child, so that row is clicked even when it has no
            // listener.
            while (!v.hasOnClickListeners() && v.parent !== recycler) v = v.parent as View
            v.performClick()
        }

        // Depth-first search for the first BottomNavigationView under the view, or null when there
        // is none.
        fun bottomNavigation(v: View): BottomNavigationView? =
            v as? BottomNavigationView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bottomNavigation(g.getChildAt(it)) } }

        /** The films that the films screen of [activity] lists (its grid's rows). */
        fun listedFilms(activity: MainActivity): List<String> =
            fragments(activity).filterIsInstance<FilmsFragment>().filter { it.isResumed }.flatMap { f ->
                (f.recyclerView.adapter as FilmSummaryRecyclerViewAdapter).items.mapNotNull { (it as? ModelItemValue<FilmSummary>)?.value?.name }
            }

        // Every TextView's text under the view, hidden ones included, unlike viewWithText.
        fun allTexts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * The rows of [recycler]'s list, each made and bound by the list's own adapter as the list does when it
         * shows it: the placeholder layouts let a list lay out only its first row on this screen size.
         */
        @Suppress("UNCHECKED_CAST")
        fun rows(recycler: RecyclerView): List<View> {
            val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // A new holder is created and bound for each position outside the list's layout. The
            // rows are never added to the recycler, so clicking them runs the adapter's listeners
            // without the list's own touch handling.
            return (0 until adapter.itemCount).map { adapter.createViewHolder(recycler, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView }
        }

        /** What the rows of [recycler]'s list show. */
        fun rowTexts(recycler: RecyclerView): List<String> = rows(recycler).flatMap { allTexts(it) }

        /** Taps the row of [recycler]'s list that shows [text]. */
        fun tapAdapterRow(recycler: RecyclerView, text: String) {
            (rows(recycler).firstOrNull { row -> allTexts(row).any { text in it } } ?: error("no row shows \"$text\"")).performClick()
        }

        fun openBrowse(activity: MainActivity): BrowseFragment {
            // The !! fails if the window has no bottom navigation; setting selectedItemId switches
            // tabs as a tap would.
            bottomNavigation(activity.window.decorView)!!.selectedItemId = R.id.nav_search
            waitFor("Browse") { fragments(activity).any { it is BrowseFragment && it.isResumed } }
            // single fails if more than one BrowseFragment is resumed at once.
            return fragments(activity).filterIsInstance<BrowseFragment>().single { it.isResumed }
        }
    }

    @Test
    fun searchShowsResultsAndKeepsTheSearchForNextTime() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        // The search view is opened and its EditText filled in code, in place of typing.
        browse.searchView.show()
        browse.searchView.editText.setText("orbital")
        // The search waits for a pause in typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the results") { fragments(activity).filterIsInstance<SearchListFragment>().any { it.isResumed && texts(it.requireView()).any { t -> "Orbital Drift" in t } } }
        // The result list is chosen by what it shows, since more than one SearchListFragment can
        // exist.
        val results = fragments(activity).filterIsInstance<SearchListFragment>().first { it.isResumed && texts(it.requireView()).any { t -> "Orbital Drift" in t } }
        // tapRow needs the row laid out and shown in the real list.
        tapRow(results.requireView().findViewById(R.id.listView), "Orbital Drift")
        waitFor("the film page") { fragments(activity).any { it is FilmFragment && it.isResumed } }

        // Next time the search field is empty, the search made is offered again.
        val again = StandIn.startSignedIn("carol")
        val browse2 = ActivityBrowseBinding.bind(openBrowse(again).requireView())
        browse2.searchView.show()
        val recent = fragments(again).filterIsInstance<SearchFragment>().single().requireView().findViewById<RecyclerView>(R.id.search_terms_recycler_view)
        waitFor("the recent search") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The adapter's searchTerms list is read instead of the rows, so the check does not
            // depend on layout.
            recent.isShown && (recent.adapter as SearchItemAdapter).searchTerms.any { it.term == "orbital" }
        }
    }

    /** Searches for [text] on the Browse tab and shows the results' tab [tab] (in SearchFragment's order of types, All last). */
    private fun search(activity: MainActivity, text: String, tab: Int): RecyclerView {
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        browse.searchView.show()
        browse.searchView.editText.setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tabs = fragments(activity).filterIsInstance<SearchFragment>().single().requireView().findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(tab)!!.select()
        // Each poll advances the looper 20 ms. The Elvis binds tighter than the comparison, so a
        // list with no view or adapter counts as zero items.
        waitFor("the results") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); fragments(activity).filterIsInstance<SearchListFragment>().any { it.isResumed && it.view?.findViewById<RecyclerView>(R.id.listView)?.adapter?.itemCount ?: 0 > 0 } }
        // single requires exactly one resumed result list when the helper returns.
        return fragments(activity).filterIsInstance<SearchListFragment>().single { it.isResumed }.requireView().findViewById(R.id.listView)
    }

    @Test
    fun theAllTabListsResultsOfEveryKind() {
        val activity = StandIn.startSignedIn("carol")
        // A two-letter query broad enough to match a film and a member, both expected among the
        // rows.
        val rows = rowTexts(search(activity, "ar", 8))
        assertTrue(rows.any { "The Quiet Harbour" in it })
        assertTrue(rows.any { "Carol Lindqvist" in it })
    }

    @Test
    fun aStoryRowOpensTheStory() {
        val activity = StandIn.startSignedIn("carol")
        val results = search(activity, "lights", 5)
        // The click goes to the row's story_card_view rather than to the row root, and single
        // requires exactly one row showing that story.
        rows(results).single { "Harbour lights" in allTexts(it) }.findViewById<View>(R.id.story_card_view).performClick()
        waitFor("the story") { fragments(activity).any { it is WebFragment && it.isResumed } }
        // The WebFragment must open exactly the story's link, not only a page on the same host.
        assertEquals("https://boxd.it/st5", fragments(activity).filterIsInstance<WebFragment>().single().openingURL)
    }

    @Test
    fun aContributorFoundOpensTheirPage() {
        val activity = StandIn.startSignedIn("carol")
        val results = search(activity, "walsh", 3)
        // The row says what the contributor made (from their contributions), then opens their page.
        waitFor("the contributor's row") { rowTexts(results).any { "Director of Orbital Drift" in it } }
        // This tapRow is the view-based helper, so the row must be laid out and shown in the real
        // list, not only bound as rowTexts checks.
        tapRow(results, "Tom Walsh")
        waitFor("the contributor's page") { fragments(activity).any { it is ContributorFragment && it.isResumed } }
    }

    @Test
    fun aReviewRowReusedForAnotherKindOfLogEntryNoLongerShowsTheReviewBefore() {
        val activity = StandIn.startSignedIn("carol")
        // A film log entry, le1, is fetched from the API. A second entry is decoded from JSON that
        // gives only its type, so the adapter gets a review row that is not a film log.
        val entry = runBlocking { (ZalsanexAPIManager.shared().logEntriesAPI.getLogEntry("le1").getOrThrow() as LogEntriesApi.GetLogEntryResponseStatus._200).value }
        val other = Json.decodeFromString(ProductionLogEntry.serializer(), """{"type":"PodcastLogEntry"}""")
        // The adapter is used on its own, with a listener that ignores selections; no fragment or
        // list shows it.
        val adapter = SearchItemListAdapter(searchSelectionListener = object : SearchSelectionListener { override fun didSelectItem(item: IAbstractSearchItem) {} })
        adapter.submitList(listOf(ReviewSearchItem(1.0, ProductionLogEntry.FilmLogEntry(entry)), ReviewSearchItem(1.0, other)).map { SearchItemListAdapter.Row.Review(it) })
        /** What [v] shows: the texts of its visible views. */
        fun shown(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
            else -> emptyList()
        }
        // One holder, as the list recycles it: the film review, then the other entry, then the film review again.
        val holder = adapter.createViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        assertTrue(shown(holder.itemView).any { "Patient, windswept" in it })
        adapter.bindViewHolder(holder, 1)
        // After binding the other entry, neither le1's review text nor its film title may stay
        // visible from the previous bind.
        assertFalse(shown(holder.itemView).any { "Patient, windswept" in it || "The Quiet Harbour" in it })
        adapter.bindViewHolder(holder, 0)
        assertTrue(shown(holder.itemView).any { "Patient, windswept" in it })
    }

    /** The recent searches that the app's database holds. */
    private fun storedTerms(): List<String> {
        // getSearchTerms returns LiveData, observed here with observeForever because the test has
        // no lifecycle owner.
        val terms = (org.robolectric.RuntimeEnvironment.getApplication() as com.zalsanex.zalsanex.ZalsanexApplication).container.database.searchTermDao().getSearchTerms()
        var read: List<SearchTerm>? = null
        terms.observeForever { read = it }
        // Each poll advances the looper 20 ms until the observer has received the first list.
        waitFor("the stored searches") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); read != null }
        return read!!.map { it.term }
    }

    @Test
    fun swipingARecentSearchAwayDeletesIt() {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as com.zalsanex.zalsanex.ZalsanexApplication
        kotlinx.coroutines.runBlocking {
            // The recent search is inserted straight into the database before the app starts, so
            // the Browse tab has it to list.
            app.container.database.searchTermDao().insert(SearchTerm("harbour", SearchTerm.ANY_SEARCH_RESULT_TYPE, kotlin.time.Clock.System.now()))
        }
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        browse.searchView.show()
        val recent = fragments(activity).filterIsInstance<SearchFragment>().single().requireView().findViewById<RecyclerView>(R.id.search_terms_recycler_view)
        waitFor("the recent search") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); recent.isShown && viewWithText(recent, "harbour") != null }

        // A left swipe on its row: the list's ItemTouchHelper hands the row's holder to its callback.
        var row: View = viewWithText(recent, "harbour")!!
        // Climbs to the row that is the recycler's direct child, which getChildViewHolder
        // requires.
        while (row.parent !== recent) row = row.parent as View
        val holder = recent.getChildViewHolder(row)
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found here;
        // single fails if there is none or several.
        val helper = (0 until recent.itemDecorationCount).map { recent.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private field mCallback, read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Movement flags pack directions by action state, 8 bits each: idle in the low byte, swipe
        // in the next, drag above. With LEFT = 4, a left swipe sets 4 shl 8 = 1024, and 1024 shr 8
        // and 4 gives 4.
        assertEquals(ItemTouchHelper.LEFT, callback.getMovementFlags(recent, holder) shr 8 and ItemTouchHelper.LEFT)
        // onSwiped is called as the helper would call it once a swipe completes.
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        waitFor("the search gone") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); viewWithText(recent, "harbour") == null }
        // The database is checked as well as the list, so the swipe deleted the term and did not
        // only hide its row.
        assertFalse("harbour" in storedTerms())
    }

    @Test
    fun browsingByGenreOrLanguageShowsThoseFilms() {
        val activity = StandIn.startSignedIn("carol")
        val browse = ActivityBrowseBinding.bind(openBrowse(activity).requireView())
        // The browse row is matched by its label in the real list, so the tap goes through the
        // laid-out row.
        waitFor("the browse rows") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); viewWithText(browse.browseByListView, "Genre, country or language") != null }
        tapRow(browse.browseByListView, "Genre, country or language")
        waitFor("Browse by") { fragments(activity).any { it is BrowseByFragment && it.isResumed } }
        val genres = fragments(activity).filterIsInstance<GenresFragment>().single().requireView().findViewById<RecyclerView>(R.id.list_view)
        waitFor("the genres") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); (genres.adapter?.itemCount ?: 0) > 1 }
        // Comedy is found among rows that the genres adapter builds itself, whether or not the
        // list has laid them out.
        tapAdapterRow(genres, "Comedy")
        waitFor("the films") { fragments(activity).any { it is FilmsFragmentHost && it.isResumed } }
        waitFor("the comedies") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); listedFilms(activity).isNotEmpty() }
        // sorted() makes the check independent of the list's order.
        assertEquals(listOf("Paper Weddings", "Paper Weddings 2"), listedFilms(activity).sorted())

        // Back on Browse by, the language tab (LanguagesFragment) lists the films in a language.
        activity.navController!!.navigateUp()
        waitFor("Browse by again") { fragments(activity).any { it is BrowseByFragment && it.isResumed } }
        val tabs = fragments(activity).filterIsInstance<BrowseByFragment>().single().requireView().findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(2)!!.select()
        waitFor("the languages") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // singleOrNull and the safe calls keep the condition false, rather than failing, until
            // the languages fragment has a view. contains then requires a row text equal to
            // French.
            fragments(activity).filterIsInstance<LanguagesFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.list_view)?.let { rowTexts(it).contains("French") } == true
        }
        tapAdapterRow(fragments(activity).filterIsInstance<LanguagesFragment>().single().requireView().findViewById(R.id.list_view), "French")
        waitFor("the films in French") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); listedFilms(activity).isNotEmpty() }
        // Sorted for the same reason as the genre check; exactly these two films are in French.
        assertEquals(listOf("Paper Weddings", "The Quiet Harbour"), listedFilms(activity).sorted())
    }
}
