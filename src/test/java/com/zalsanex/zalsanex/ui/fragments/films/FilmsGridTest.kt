package com.zalsanex.zalsanex.ui.fragments.films

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.ui.composables.filmsgrid.FilmsGridFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.screen
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapRow
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.tapTab
import com.zalsanex.zalsanex.ui.fragments.member.MemberScreens.waitFor
import com.zalsanex.zalsanex.ui.fragments.member.MemberStatisticsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The Compose films grid, which the profile's Films row opens when modern views are on (issue 12). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmsGridTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }

        /**
         * Draws [root] once, as the screen would each frame, then gives what its Compose nodes describe.
         * Compose lays out changed content while drawing, and nothing draws the window under Robolectric.
         */
        fun descriptions(root: View): List<String> {
            if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            fun owner(v: View): ViewRootForTest? = v as? ViewRootForTest
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { owner(g.getChildAt(it)) } }
            fun all(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + n.children.flatMap { all(it) }
            return owner(root)?.semanticsOwner?.unmergedRootSemanticsNode?.let { all(it) }.orEmpty()
        }
    }

    /** Sets the preference that the Crew settings' modern views switch writes. */
    private fun modernViews(on: Boolean) = runBlocking {
        RuntimeEnvironment.getApplication().dataStore.edit { it[AppContainer.useModernViewsPreferenceKey] = on }
    }

    @Test
    fun profileFilmsRowOpensTheGridOfTheMembersWatchedFilms() {
        modernViews(true)
        try {
            val activity = StandIn.startSignedIn()
            tapTab(activity, R.id.nav_profile)
            tapRow(screen<MemberStatisticsFragment>(activity), R.id.films_row)
            waitFor("the grid's films") {
                fragments(activity).filterIsInstance<FilmsGridFragment>().singleOrNull()?.view?.let { descriptions(it).any { d -> "The Quiet Harbour" in d } } == true
            }
            // Alice has only the film on her watchlist, not watched.
            val grid = descriptions(fragments(activity).filterIsInstance<FilmsGridFragment>().single().requireView())
            assertTrue(grid.toString(), grid.none { "Orbital Drift" in it })
        } finally {
            modernViews(false)
        }
    }
}
