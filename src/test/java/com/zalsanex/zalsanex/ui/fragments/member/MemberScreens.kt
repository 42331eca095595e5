package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.summarise
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the member and contributor tests share: finding screens, tapping and scrolling as a user does. */
internal object MemberScreens {
    /**
     * Walks depth-first, root before children, and lazily, so callers that take first() stop at
     * the match.
     */
    fun views(root: View): Sequence<View> = sequenceOf(root) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** StandIn.waitFor, with the clock moved a frame on each turn, so that what is posted for the next frame runs too. */
    fun waitFor(what: String, done: () -> Boolean) = StandIn.waitFor(what) {
        // 17 ms is about one frame at 60 Hz (1000 / 60 ≈ 16.7). Idling for it runs delayed posts
        // due by then as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        done()
    }

    /** Taps the bottom navigation's item [itemId]. */
    fun tapTab(activity: MainActivity, itemId: Int) {
        // Setting selectedItemId acts as a tap on that item. first() throws when no bottom
        // navigation is in the window.
        views(activity.window.decorView).filterIsInstance<BottomNavigationView>().first().selectedItemId = itemId
    }

    /** Waits until a resumed [T] is on screen and returns it. */
    inline fun <reified T : Fragment> screen(activity: MainActivity): T {
        // Requires isShown as well as isResumed, because a resumed fragment can still have a view
        // that is not visible.
        waitFor(T::class.simpleName!!) { fragments(activity).any { it is T && it.isResumed && it.view?.isShown == true } }
        // When several fragments match, the last one in StandIn.fragments' order is taken.
        return fragments(activity).last { it is T && it.isResumed && it.view?.isShown == true } as T
    }

    /**
     * Substring match, so text shown inside a longer label also counts.
     */
    fun shows(activity: MainActivity, text: String) = StandIn.texts(activity.window.decorView).any { text in it }

    fun waitForText(activity: MainActivity, text: String) = waitFor("\"$text\" on screen") { shows(activity, text) }

    /** Scrolls the lists on screen, row by row, until [text] shows (lists wait for their pages first). */
    fun scrollToText(activity: MainActivity, text: String) {
        // On each turn it first checks the screen as it is, then scrolls every row of every list
        // into place. A list with no adapter counts as empty.
        try { waitFor("\"$text\" in a list") {
            shows(activity, text) || lists(activity).any { list ->
                (0 until (list.adapter?.itemCount ?: 0)).any { i ->
                    list.scrollToPosition(i)
                    // One frame, so the row scrolled to is bound before its text is read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
                    shows(activity, text)
                }
            }
        } } catch (e: IllegalStateException) {
            // An IllegalStateException from the wait is rethrown as a test failure that lists the
            // texts on screen and each list's adapter class and item count.
            throw AssertionError("\"$text\" not in a list; on screen ${StandIn.texts(activity.window.decorView)}, lists ${lists(activity).map { "${it.adapter?.javaClass?.simpleName}:${it.adapter?.itemCount}" }.toList()}")
        }
    }

    /** Every text the one list on screen shows, row by row as it is scrolled. */
    fun allRows(activity: MainActivity): Set<String> {
        // single() throws unless exactly one list is on screen, so callers wait for that first.
        val list = lists(activity).single()
        return (0 until list.adapter!!.itemCount).flatMap { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
            // Texts are read after each scroll because off-screen rows are recycled. The Set
            // counts text seen at several positions only once.
            StandIn.texts(list)
        }.toSet()
    }

    /** The lists on screen, less the pagers' own. */
    fun lists(activity: MainActivity) = views(activity.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown && it.parent !is ViewPager2 }

    /** Taps the row [id] (an included row's root) of [fragment] once it can be tapped. */
    fun tapRow(fragment: Fragment, id: Int) {
        // Checks isClickable too, because the rows ignore taps until the member has loaded.
        waitFor("row ${fragment.resources.getResourceEntryName(id)}") { fragment.view?.findViewById<View>(id)?.let { it.isShown && it.isClickable } == true }
        fragment.requireView().findViewById<View>(id).performClick()
    }

    /** Taps the row (the nearest view that takes taps) that shows [text]. */
    fun tapText(activity: MainActivity, text: String) {
        val label = views(activity.window.decorView).filterIsInstance<android.widget.TextView>().first { it.isShown && it.text.toString() == text }
        // Walks up from the label to the first view with a click listener. It throws if no
        // ancestor has one.
        generateSequence(label as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** Selects the tab titled [title] of the TabLayout on screen. */
    fun tapTabTitled(activity: MainActivity, title: String) {
        // Searches again on every turn, because the layout can be on screen before a tab with this
        // title exists.
        waitFor("tab $title") { views(activity.window.decorView).filterIsInstance<TabLayout>().any { t -> t.isShown && (0 until t.tabCount).any { t.getTabAt(it)!!.text == title } } }
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { t -> t.isShown && (0 until t.tabCount).any { t.getTabAt(it)!!.text == title } }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
    }

    /** The member as a row of a list hands it to MainActivity.memberSelected. */
    fun summary(id: String): MemberSummary = runBlocking {
        (ZalsanexAPIManager.shared().membersAPI.getMemberDetails(id).getOrThrow() as MembersApi.GetMemberDetailsResponseStatus._200).value.summarise()
    }

    /** The signed-in member's relationship with [id], as the API holds it. */
    fun relationship(id: String): MemberRelationship = runBlocking {
        (ZalsanexAPIManager.shared().membersAPI.relationship(id).getOrThrow() as MembersApi.RelationshipResponseStatus._200).value
    }
}
