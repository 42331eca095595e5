package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.navigation.Route
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A member's stories and one story (issue 14). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoriesTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun aMembersStoriesListAndAStoryOpeningFromIt() {
        val activity = StandIn.startSignedIn()
        activity.navController!!.navigate(Route.MemberStories("m2", "Bob’s stories"))
        waitForText(activity, "Forgers on screen")
        val list = fragments(activity).first { it is StoriesFragment }.requireView().findViewById<RecyclerView>(R.id.list_view)
        list.getChildAt(0).performClick()
        waitFor("the story") { fragments(activity).any { it is StoryFragmentHost && it.isResumed } }
        waitForText(activity, "Bob’s Story")
        val page = shadowOf(fragments(activity).first { it is StoryFragment }.requireView().findViewById<WebView>(R.id.web_view))
        waitFor("the story's page") { page.lastLoadedUrl?.contains("zalsanex.com/journal/forgers/") == true }
    }
}
