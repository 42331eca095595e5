/*
 * Exercises list features for a signed-in member under Robolectric. The tests drive real fragments
 * and activities by clicking views and menu items. They check results on screen and also through
 * ZalsanexAPIManager's API calls, made with runBlocking. Activities started from an intent are
 * only recorded by Robolectric, so tests fetch that intent from the shadow and build the activity
 * themselves. The helpers fall into three groups: waitTimed polls with real sleeps and a 20-second
 * limit; shows, rowWith and composeNodes find text in classic views and in Compose semantics
 * trees; and liked, entries and alicesLists read state back from the API.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.texts
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.film.FindFilmFragment
import com.zalsanex.zalsanex.ui.fragments.lists.AddToListFragmentHost
import com.zalsanex.zalsanex.ui.fragments.lists.EditListEntriesFragment
import com.zalsanex.zalsanex.ui.fragments.lists.EditListFragment
import com.zalsanex.zalsanex.ui.fragments.lists.EditListItemFragment
import com.zalsanex.zalsanex.ui.fragments.lists.FeaturedListsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFragment
import androidx.viewpager2.widget.ViewPager2
import com.zalsanex.zalsanex.ui.fragments.popular.PopularListsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.navigation.Route
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertNotSame
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.ui.fragments.lists.sections.ListTagsSection
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.item.SectionedRecyclerViewAdapter

/** Lists as a signed-in member uses them: a list's page, making and editing lists, adding a film, browsing lists. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListsTest {
    /**
     * JUnit runs this after every test, passed or failed, so StandIn.closeScreens is called before
     * the next test.
     */
    @After
    fun closeScreens() = StandIn.closeScreens()

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            // Reading the property forces the StandIn object to initialise once, before any test
            // in the class.
            StandIn.url
        }
    }

    /** Runs the main looper with its clock moving (the search waits before it asks) until [done] holds. */
    private fun waitTimed(what: String, done: () -> Boolean) {
        // The limit is wall-clock time: 20 000 ms from the call. Past it, check throws an
        // IllegalStateException naming [what].
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round advances the looper clock 50 ms, so delayed callbacks come due. It then
            // sleeps 10 ms of real time, so work on other threads can finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Matches a substring of any text under the window, so "Orbital Drift" is found inside
     * "Orbital Drift 2021".
     */
    private fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { text in it }

    /**
     * Reads the signed-in member's relationship to the list from the API. A failed call rethrows
     * through getOrThrow, and any status other than 200 fails the cast.
     */
    private fun liked(listId: String): Boolean = runBlocking {
        (ZalsanexAPIManager.shared().listsAPI.myRelationshipToList(listId).getOrThrow() as ListsApi.MyRelationshipToListResponseStatus._200).value.liked
    }

    /**
     * The film ids of the list's entries, in the order the API returns them.
     */
    private fun entries(listId: String): List<String> = runBlocking {
        (ZalsanexAPIManager.shared().listsAPI.getEntries(ListsApi.GetEntriesQueryParams(id = listId)).getOrThrow()
            as ListsApi.GetEntriesResponseStatus._200).value.items.map { it.film.id }
    }

    /**
     * The lists owned by member m1, taken from the items of one response.
     */
    private fun alicesLists(): List<com.zalsanex.api.model.ListSummary> = runBlocking {
        (ZalsanexAPIManager.shared().listsAPI.lists(member = "m1", memberRelationship = ListMemberRelationship.Owner).getOrThrow()
            as ListsApi.ListsResponseStatus._200).value.items
    }

    /** The row of a list on screen that shows [text]. */
    private fun rowWith(root: View, text: String): View? {
        // Searches depth-first, in child order, for a shown TextView whose whole text equals
        // [text]. Hidden views and partial matches are skipped, and the first match wins.
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.isShown && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root) ?: return null
        // Climbs from the text view to the direct child of a RecyclerView, which is the row. The
        // text must sit inside a RecyclerView: above the top view the parent is not a View, and
        // the cast throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The semantics nodes of the Compose screens under [view], laid out first (drawing the window runs Compose's layout here). */
    private fun composeNodes(view: View): List<SemanticsNode> {
        // Only the root call draws, into a bitmap of the root's size. The recursive calls on
        // children are not the root and skip the drawing.
        if (view === view.rootView) view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        // Flattens a node and all its descendants in pre-order.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // A Compose host view yields its unmerged tree, so each text keeps its own node. Other
        // view groups are searched child by child, and plain views give nothing.
        return when (view) {
            is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    /**
     * Gives the node's text values as plain strings; a node without the Text property gives an
     * empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Carol's list l15 (Orbital Drift, Night Shift): its page shows its entries and likes; a like reaches the API; a report needs a reason, then reaches the API. */
    @Test
    fun aListShowsItsFilmsTakesALikeAndAReport() {
        val activity = StandIn.startSignedIn()
        // Opens list l15. Its title and the empty like count are waited for before the like is
        // given.
        activity.listSelected("l15")
        waitForText(activity, "Night drives")
        waitForText(activity, "No likes yet")
        val films = fragments(activity).first { it is ListFragment }.requireView()
        films.findViewById<View>(R.id.likeButton).performClick()
        waitForText(activity, "1 like")
        // Besides the count on screen, the API itself must report the list as liked.
        waitFor("the like") { liked("l15") }

        films.findViewById<View>(R.id.layout_button).performClick() // posters → rows with the films' names, below the header and likes
        val rows = films.findViewById<RecyclerView>(R.id.listView)
        // Each poll that misses the name scrolls the rows 40 px further, so names below the
        // visible area come into view.
        for (name in listOf("Orbital Drift", "Night Shift")) waitTimed("\"$name\" in the list") { shows(activity, name).also { if (!it) rows.scrollBy(0, 40) } }

        val host = fragments(activity).first { it is ListFragmentHost }
        host.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
        lateinit var sheet: ListActionsFragment
        // The predicate stores the first resumed actions sheet in [sheet] as a side effect.
        // [sheet] is only read after the wait returns, by which time it has been set.
        waitFor("the list's actions") { fragments(activity).filterIsInstance<ListActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
        val results = mutableListOf<Result<Unit>>()
        // Collection starts before the report button is pressed, so a result emitted by the send
        // is recorded. The view model is the one the activity's ViewModelProvider holds.
        activity.lifecycleScope.launch { ViewModelProvider(activity)[ReportUGCViewModel::class.java].reportResults.collect { results += it } }
        sheet.requireView().findViewById<View>(R.id.button_report).performClick()
        // Idling lets the report dialog be shown before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val send = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        send.performClick() // no reason chosen: the dialog stays and says so
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.report_reason_error)!!.visibility)
        // Opening the reason picker shows a second dialog, which becomes the latest; [send] still
        // belongs to the report dialog.
        dialog.findViewById<View>(R.id.report_reason_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val reasons = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.radio_group)
        reasons.check(reasons.getChildAt(0).id) // Abuse: no message needed
        send.performClick()
        waitFor("the report's answer") { results.isNotEmpty() }
        // There must be exactly one result, and it must be a success. A second emission or a
        // failure fails the test.
        assertTrue(results.single().isSuccess)
        // A successful send dismisses the report dialog.
        assertFalse(dialog.isShowing)
    }

    /** Me tab → Lists → the add button opens the list editor: a list needs a name; named, with a film found and added, it is saved. */
    @Test
    fun aNewListNeedsANameAndIsSavedWithItsFilm() {
        val activity = StandIn.startSignedIn()
        // Navigates straight to member m1's lists instead of tapping through the Me tab.
        activity.navController!!.navigate(Route.MemberLists("m1", "Alice"))
        lateinit var add: View
        waitFor("Alice's lists and their add button") {
            // Waits for a resumed lists screen whose add button is shown, and keeps that button in
            // [add].
            fragments(activity).firstOrNull { it is ListSummariesFragment && it.isResumed }?.requireView()?.findViewById<View>(R.id.fab)?.also { add = it }?.isShown == true
        }
        add.performClick()
        // The editor starts as a new activity. Robolectric only records the intent, so the test
        // builds EditListActivity from it.
        val edit = Robolectric.buildActivity(EditListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the list editor") { fragments(edit).any { it is EditListFragment && it.isResumed } }
        val form = fragments(edit).first { it is EditListFragment }.requireView()
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        // waitTimed is used where the screen's answer may need the looper clock to move, as with
        // messages and searches.
        waitTimed("the missing name's message") { shows(edit, "A list needs a name") }

        form.findViewById<EditText>(R.id.list_name).setText("Sunday matinees")
        form.findViewById<View>(R.id.entries_button).performClick() // no entries yet: straight to the film search
        waitFor("the film search") { fragments(edit).any { it is FindFilmFragment && it.isResumed } }
        // The search field belongs to the Material search view, hence its id comes from the
        // Material library's R.
        edit.findViewById<EditText>(com.google.android.material.R.id.open_search_view_edit_text).setText("Orbital")
        waitTimed("the search's answer") { shows(edit, "Orbital Drift 2021") }
        // The first result row is "Orbital Drift", and tapping it opens the entry editor.
        edit.findViewById<RecyclerView>(R.id.listView).getChildAt(0).performClick()
        waitTimed("the entry editor") { fragments(edit).any { it is EditListItemFragment && it.isResumed } }
        val entryBar = fragments(edit).first { it is EditListItemFragment }.requireView().findViewById<Toolbar>(R.id.toolbar)
        // Save is pressed only after its menu item reports enabled.
        waitFor("the entry's save button") { entryBar.menu.findItem(R.id.action_save).isEnabled }
        entryBar.menu.performIdentifierAction(R.id.action_save, 0)
        waitTimed("the entries") { fragments(edit).any { it is EditListEntriesFragment && it.isResumed } && shows(edit, "Orbital Drift") }
        // Back leaves the entries for the list form, whose save then finishes the activity.
        edit.onBackPressedDispatcher.onBackPressed()
        waitTimed("the list form") { fragments(edit).any { it is EditListFragment && it.isResumed } }
        fragments(edit).first { it is EditListFragment }.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitTimed("the saved list") { edit.isFinishing }
        val saved = alicesLists().single { it.name == "Sunday matinees" }
        // f2 is the id of the film picked in the search, and the saved list's preview entries hold
        // only that film.
        assertEquals(listOf("f2"), saved.previewEntries.map { it.film.id })
    }

    /** A list's page → more → Edit opens the editor on that list; saved without a name it is refused; made ranked and saved, the API has it ranked. */
    @Test
    fun aListIsEditedFromItsPage() {
        val activity = StandIn.startSignedIn()
        activity.listSelected("l15p")
        waitForText(activity, "Rainy Sundays")
        fragments(activity).first { it is ListFragmentHost }.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_more, 0)
        lateinit var sheet: ListActionsFragment
        waitFor("the list's actions") { fragments(activity).filterIsInstance<ListActionsFragment>().firstOrNull { it.isResumed }?.also { sheet = it } != null }
        sheet.requireView().findViewById<View>(R.id.button_edit).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The Edit action passes the list id as the "id" extra.
        assertEquals("l15p", intent.getStringExtra("id"))
        val edit = Robolectric.buildActivity(EditListActivity::class.java, intent).setup().get()
        waitFor("the list editor") { fragments(edit).any { it is EditListFragment && it.isResumed } }
        val form = fragments(edit).first { it is EditListFragment }.requireView()
        val save = form.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save)
        // Waits until the name shows and save is enabled, so the list has loaded before it is
        // edited.
        waitTimed("the list's name and entries") { shows(edit, "Rainy Sundays") && save.isEnabled }
        // An empty name must be refused with the same message as for a new list. The name is then
        // restored before ranking.
        form.findViewById<EditText>(R.id.list_name).setText("")
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitTimed("the missing name's message") { shows(edit, "A list needs a name") }
        form.findViewById<EditText>(R.id.list_name).setText("Rainy Sundays")
        // Toggling ranked and saving should leave the API's list ranked under the same name.
        form.findViewById<View>(R.id.rankedButton).performClick()
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitTimed("the saved list") { edit.isFinishing }
        val list = runBlocking { (ZalsanexAPIManager.shared().listsAPI.getList("l15p").getOrThrow() as ListsApi.GetListResponseStatus._200).value }
        assertTrue(list.ranked)
        assertEquals("Rainy Sundays", list.name)
        // Entries are read separately: f1 stays first after ranking.
        assertEquals("f1", entries("l15p").first())
    }

    /** A film's 'Add to lists': Alice ticks her private list Rainy Sundays and saves; the list then holds the film. */
    @Test
    fun aFilmIsAddedToATickedList() {
        val activity = StandIn.startSignedIn()
        // The film is fetched from the API by id f2, so addToList gets a full film object.
        val film = runBlocking { (ZalsanexAPIManager.shared().filmsAPI.films(filmId = setOf("f2")).getOrThrow() as FilmsApi.FilmsResponseStatus._200).value.items.single() }
        activity.addToList(film)
        val edit = Robolectric.buildActivity(EditListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the list picker") { fragments(edit).any { it is AddToListFragmentHost && it.isResumed } }
        val picker = fragments(edit).first { it is AddToListFragmentHost }.requireView()
        picker.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select() // Private
        waitTimed("Alice's private lists") { rowWith(edit.window.decorView, "Rainy Sundays") != null }
        // The row holding the list name is tapped, not the text itself, so the row's click handler
        // runs.
        rowWith(edit.window.decorView, "Rainy Sundays")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The label is formatted with 1 selected private list and an empty second argument. It
        // must appear once the tap has registered.
        waitForText(edit, edit.getString(R.string.private_list_selected_label, 1, ""))
        picker.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        waitTimed("the lists' update") { edit.isFinishing }
        // Adding appends: the list keeps f1 first and gains f2 after it.
        assertEquals(listOf("f1", "f2"), entries("l15p"))
    }

    @Test
    fun aListsTagsSectionMakesANewRowForEachHolderAsked() {
        val activity = StandIn.startSignedIn()
        val adapter = SectionedRecyclerViewAdapter().apply {
            addSection(ListTagsSection(emptyList(), object : TagSelectionListener { override fun onTagSelected(tag: Tag) {} }))
        }
        // A second holder of the type, as a change animation or a recreated list asks for one.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Two calls for the tags type must return two different item views, since one view cannot
        // sit in two holders.
        val first = adapter.createViewHolder(list, ListTagsSection.TAGS_VIEW_TYPE)
        val second = adapter.createViewHolder(list, ListTagsSection.TAGS_VIEW_TYPE)
        assertNotSame(first.itemView, second.itemView)
    }

    /** The Popular tab's Lists page and Browse's featured lists (a Compose screen) show lists by name; a featured list opens on a tap. */
    @Test
    fun popularAndFeaturedListsShowTheirLists() {
        val activity = StandIn.startSignedIn()
        waitFor("Popular") { fragments(activity).any { it is PopularFragment && it.isResumed } }
        val tabs = fragments(activity).first { it is PopularFragment }.requireView().findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(2)!!.select() // Lists
        // The tap's page change is finished at once: after an earlier test in the same JVM, the pager's smooth
        // scroll under Robolectric can stop short of the page, which then never resumes.
        fragments(activity).first { it is PopularFragment }.requireView().findViewById<ViewPager2>(R.id.container).setCurrentItem(2, false)
        waitFor("the popular lists") { fragments(activity).any { it is PopularListsFragment && it.isResumed } }
        val page = fragments(activity).first { it is PopularListsFragment }.requireView().findViewById<RecyclerView>(R.id.list_view)
        val seen = mutableSetOf<String>()
        waitTimed("the lists' names") { // row by row down the page
            // Rows off screen are not laid out, so the texts seen so far are kept in [seen] while
            // the page scrolls 100 px per poll.
            seen += texts(activity.window.decorView)
            page.scrollBy(0, 100)
            seen.containsAll(listOf("Best comedies", "Night drives"))
        }

        // Featured lists open by route. That screen is Compose, so its texts are read from
        // semantics nodes.
        activity.navController!!.navigate(Route.FeaturedLists)
        waitFor("the featured lists") { fragments(activity).any { it is FeaturedListsFragment && it.isResumed } }
        // On a timeout, every node's bounds and texts are printed, and then the failure is
        // rethrown.
        runCatching { waitTimed("the topic and its lists") {
            composeNodes(activity.window.decorView).flatMap { it.texts() }.containsAll(listOf("Weekend viewing", "Night drives"))
        } }.onFailure { println("Compose nodes: " + composeNodes(activity.window.decorView).map { "${it.boundsInRoot} ${it.texts()}" }); throw it }
        // The row is the node with an OnClick action whose direct child carries the list's name.
        val row = composeNodes(activity.window.decorView).first { n -> n.config.contains(SemanticsActions.OnClick) && n.children.any { "Night drives" in it.texts() } }
        // Invokes the click action directly; the action is nullable in the semantics API, hence
        // the !!.
        row.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor("the list") { fragments(activity).any { it is ListFragmentHost && it.isResumed } }
        // Opening the list shows its title.
        waitForText(activity, "Night drives")
    }
}
