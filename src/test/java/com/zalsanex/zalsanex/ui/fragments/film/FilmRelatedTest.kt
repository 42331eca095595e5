/*
 * Starts the signed-in launcher against StandIn's local API and follows a film page into related
 * screens. The similar films section leads to the genres screen, a theme row to its films, and the
 * collection section to its grid. The themes-tab tests go to the genres screen directly. They
 * check that the tab's rows follow a change of film, and that a theme's films are observed once
 * after their screen is closed.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.texts
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import com.zalsanex.zalsanex.ui.navigation.Route
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.search.SearchAndBrowseTest.Companion.tapAdapterRow
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.junit.After
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import com.zalsanex.zalsanex.api.models.ZalsanexTheme

/** Films around a film: those like it (its genres screen) and its collection. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilmRelatedTest {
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
     * Each film-page test starts its own launcher. Waiting for the title means the page's data has
     * arrived before any section is looked up.
     */
    private fun filmPage(id: String, name: String): MainActivity {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.Film(id))
        waitForText(a, name)
        return a
    }

    @Test
    fun similarSectionOpensFilmsLikeIt() {
        val a = filmPage("f2", "Orbital Drift")
        // The click goes to the section's root view, so the test first waits until that view is
        // shown.
        waitFor("the similar films section") { fragments(a).any { it is FilmSimilarToFragment && it.view?.isShown == true } }
        fragments(a).first { it is FilmSimilarToFragment }.requireView().performClick()
        waitFor("the genres screen") { fragments(a).any { it is FilmGenresFragment && it.isResumed } }
        waitForText(a, "Night Shift")
    }

    @Test
    fun genreTabListsTheFilmsThemesEachOpeningItsFilms() {
        val a = filmPage("f2", "Orbital Drift")
        waitFor("the extra details") { fragments(a).any { it is FilmExtraDetailsFragment && it.view != null } }
        // The tab is picked by its tag below, not by its position.
        val tabs = fragments(a).filterIsInstance<FilmExtraDetailsFragment>().single().requireView().findViewById<TabLayout>(R.id.extra_details_tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.tag == FilmExtraDetailsFragment.TabType.GENRE }.select()
        waitFor("the themes") { fragments(a).any { it is FilmThemesSectionFragment && it.view?.isShown == true } }
        val themes = fragments(a).filterIsInstance<FilmThemesSectionFragment>().single().requireView().findViewById<RecyclerView>(R.id.list)
        tapAdapterRow(themes, "Stranded in space")
        // Waits for the films screen to list the film, not just to open, so its data has loaded.
        waitFor("the theme's films") { fragments(a).any { it is NanocrowdFilmsFragment && it.isResumed && texts(it.requireView()).any { t -> "Orbital Drift" in t } } }
    }

    /** Opens film f2's genres screen on its themes tab: the launcher, the genres screen and the tab's rows. */
    private fun themesTab(): Triple<MainActivity, FilmGenresFragment, RecyclerView> {
        val a = StandIn.startSignedIn()
        a.navController!!.navigate(Route.FilmGenres("f2", hasThemes = true, hasNanogenres = false))
        waitFor("the genres screen") { fragments(a).any { it is FilmGenresFragment && it.isResumed } }
        val genres = fragments(a).filterIsInstance<FilmGenresFragment>().single()
        // Index 1 is taken as the themes tab for a film with themes and no nanogenres, as the
        // route above passes.
        genres.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitFor("the themes tab") { fragments(a).any { it is FilmThemesFragment && it.isResumed } }
        // The three are returned together so each test can reach the genres screen's view model
        // and the tab's list.
        val rows = fragments(a).filterIsInstance<FilmThemesFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return Triple(a, genres, rows)
    }

    @Test
    fun themesTabShowsOnlyTheNewFilmsRowsWhenTheFilmChanges() {
        val (a, genres, rows) = themesTab()
        // Film f2 gives two rows: its one theme and the attribution row.
        waitFor("the theme and attribution rows") { rows.adapter?.itemCount == 2 }
        // The shared film data changes to a film with no themes: only its attribution row is left.
        ViewModelProvider(genres)[FilmGenresViewModel::class.java].loadFilm("f1")
        // The test first waits for any change and then requires exactly one row.
        waitFor("the new film's rows") { rows.adapter?.itemCount != 2 }
        assertEquals(1, rows.adapter!!.itemCount)
    }

    @Test
    fun aThemeRowObservesItsFilmsOnceAfterItsFilmsScreenIsClosed() {
        val (a, genres, rows) = themesTab()
        // childCount counts rows that are laid out, so both are bound before the tap.
        waitFor("the theme row") { rows.childCount == 2 }
        tapAdapterRow(rows, "Stranded in space")
        waitFor("the theme's films") { fragments(a).any { it is NanocrowdFilmsFragment && it.isResumed } }
        a.onBackPressedDispatcher.onBackPressed()
        // Both rows must be laid out again, so any rebinding has happened before the observers are
        // counted.
        waitFor("the themes tab again") { fragments(a).any { it is FilmThemesFragment && it.isResumed && (it.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) == 2 } }
        // The theme row's related films are observed by its current row only, not once more per bind.
        val model = ViewModelProvider(genres)[FilmGenresViewModel::class.java]
        // The !! calls require the film data to be loaded, and single() requires exactly one
        // theme. genreData is then asked for that theme's films.
        val films = model.genreData(ZalsanexTheme.Theme(model.filmData.value!!.themes!!.single()))
        // LiveData keeps its observers in the private mObservers map, which is read by reflection
        // to count them.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(films) as SafeIterableMap<*, *>
        assertEquals(1, observers.size())
    }

    @Test
    fun collectionSectionOpensTheWholeCollection() {
        // The test waits for film f3's title before it looks for the collection section.
        val a = filmPage("f3", "Paper Weddings")
        waitFor("the collection section") { fragments(a).any { it is FilmCollectionFragment && it.view?.isShown == true } }
        fragments(a).first { it is FilmCollectionFragment }.requireView().performClick()
        waitFor("the collection screen") { fragments(a).any { it is FilmCollectionGridFragment && it.isResumed } }
        waitForText(a, "Paper Weddings Collection")
    }
}
