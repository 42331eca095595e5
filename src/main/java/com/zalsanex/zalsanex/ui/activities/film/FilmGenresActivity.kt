/*
 * Shows a tabbed "Similar Films" screen for one film id, built from the film data that
 * FilmGenresViewModel loads. onCreate gets both view models and a shared FilmsRequester, then
 * reloads the tabs whenever film data arrives and shows a snackbar when a FilmLoadFailed event
 * comes in. The sections getter records the tabs it builds in availableSections, and the menu code
 * reads that list to show the filter item only on the All tab. Filter results with request code 80
 * either apply a new builder or restore originalRequest, and both paths reload the tabs.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.ISortablePaginatedRequest
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.film.FilmThemesFragment
import com.zalsanex.zalsanex.ui.fragments.film.NanocrowdFilmsFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.shared.TabMode
import com.zalsanex.zalsanex.util.sublocation
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class FilmGenresActivity: BasicTabbedZalsanexActivity<TabMode>() {

    /**
     * Holds the tabs from the last build that found film data, so a tab position can be mapped
     * back to its TabMode key; each such build replaces its contents.
     */
    private val availableSections = mutableListOf<Section<TabMode>>()

    lateinit var allFilmsViewModel: FilmGridPaginatingViewModel
    lateinit var viewModel: FilmGenresViewModel
    /**
     * Shared by the All tab's fragment and allFilmsViewModel, and edited by the filter screen; it
     * stays null when no film id was passed.
     */
    private var filmsRequester: FilmsRequester? = null
    /**
     * The builder that was last applied; a cancelled filter puts it back into the requester.
     */
    private var originalRequest: FilmsRequestBuilder? = null

    /**
     * Read at creation so a change to the global fade setting can be detected when the filter
     * screen returns.
     */
    private var fadeWatched: Boolean = Data.getBoolean("GLOBAL_FADE_WATCHED")
    private var filterMenuItem: MenuItem? = null

    /**
     * Sets up a requester for films similar to filmId, sorted by best match, and hands it to
     * allFilmsViewModel.
     */
    private fun configureAllRequester(filmId: String) {
        val requester = FilmsRequester().apply {
            builder.similarTo = filmId
            builder.sort = ISortablePaginatedRequest.SortEnum.FilmsSort(FilmsSort.BestMatch)
        }
        filmsRequester = requester
        originalRequest = requester.builder
        allFilmsViewModel.requester = requester
    }

    override var positionRestorationIdentifier: String? = POSITION_KEY
    override val sections: List<Section<TabMode>> get() {
        val sections = mutableListOf<Section<TabMode>>()

        // Until film data has loaded this returns no tabs and leaves availableSections as it was.
        val filmData = viewModel.filmData.value ?: return sections

        val themes = filmData.themes
        val nanogenres = filmData.nanogenres
        val minigenres = filmData.minigenres

        // Uses the sublocation of the first hunt item not yet found; each tab receives it only if
        // it equals that tab's own location string, otherwise null.
        val potentialTreasureHuntLocation = filmData.huntItems?.firstOrNull { !it.found }
            ?.sublocation

        // Gives the included tabs consecutive indexes, e.g. with no similarTo but with themes and
        // nanogenres, Themes gets 0 and Nanogenres gets 1.
        var sectionCount = 0
        if(!filmData.similarTo.isNullOrEmpty()) {
            sections += object : IndexedSection<TabMode>(sectionCount) {
                override val title = "All"
                // Because this is a getter, every access creates a new fragment that is bound to
                // the current filmsRequester.
                override val fragment: Fragment get() = NanocrowdFilmsFragment.newInstance(
                    true,
                    null,
                    false,
                    filmsRequester,
                    potentialTreasureHuntLocation = potentialTreasureHuntLocation?.takeIf { it == "film:similar:all" }
                )
                override val key = TabMode.All
            }
            sectionCount += 1
        }

        // The Themes tab appears if either themes or minigenres is non-empty.
        if(!themes.isNullOrEmpty() || !minigenres.isNullOrEmpty()) {
            sections += object : IndexedSection<TabMode>(sectionCount) {
                override val title = "Themes"
                override val fragment: Fragment get() = FilmThemesFragment.newInstance(
                    filmId = filmData.id,
                    mode = FilmThemesFragment.Mode.THEMES,
                    potentialTreasureHuntLocation = potentialTreasureHuntLocation?.takeIf { it == "film:similar:themes" }
                )
                override val key = TabMode.Themes
            }
            sectionCount += 1
        }

        if(!nanogenres.isNullOrEmpty()) {
            sections += object : IndexedSection<TabMode>(sectionCount) {
                override val title = "Nanogenres"
                override val fragment: Fragment get() = FilmThemesFragment.newInstance(
                    filmId = filmData.id,
                    mode = FilmThemesFragment.Mode.NANOGENRES,
                    potentialTreasureHuntLocation = potentialTreasureHuntLocation?.takeIf { it == "film:similar:nanogenres" }
                )
                override val key = TabMode.Nanogenres
            }
            sectionCount += 1
        }

        availableSections.clear()
        availableSections.addAll(sections)

        return sections
    }

    override fun toolbarTitle(): String  = "Similar Films"

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the film id extra is missing, nothing is loaded and no requester is made.
        val filmId = intent.extras?.getString(ARG_FILM_ID)

        // loadFilm is called on every onCreate, including when the activity is recreated and gets
        // back the same view model.
        viewModel = ViewModelProvider(this).get(FilmGenresViewModel::class.java)
            .also { model -> filmId?.let { model.loadFilm(it) } }

        allFilmsViewModel = ViewModelProvider(this).get(FilmGridPaginatingViewModel::class.java)

        // This must run after allFilmsViewModel is assigned, because configureAllRequester writes
        // its requester.
        filmId?.let { configureAllRequester(it) }

        super.onCreate(savedInstanceState)

        // Events are handled on the main thread and the subscription is disposed at ON_DESTROY;
        // events other than FilmLoadFailed are ignored.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                if (it is FilmLoadFailed) {
                    showErrorSnackBar("The server is currently unavailable.\nPlease try again later.")
                }
            }

        // Every new film data value rebuilds the tabs.
        viewModel.filmData.observe(this) {
            reloadTabs()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter, menu)

        filterMenuItem = menu.findItem(R.id.action_filter)
        tabLayout?.let {
            // The bounds checks cover a selected position of -1 and an empty list before data has
            // loaded.
            filterMenuItem?.isVisible = availableSections.size > it.selectedTabPosition && it.selectedTabPosition >= 0 && availableSections[it.selectedTabPosition].key == TabMode.All
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_filter -> {
                // With no requester the selection is reported as not handled.
                filmsRequester?.let {
                    startFilterActivityForResult(it.builder, null, true)
                } ?: return false

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        tab?.let {
            // Keeps the filter item visible only while the selected tab is the All tab.
            filterMenuItem?.isVisible = availableSections.size > it.position && availableSections[it.position].key == TabMode.All
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 80 is treated as a filter result; other codes go to the base class.
        if (requestCode == 80) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val newRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data?.extras?.getSerializable("ARG_REQUEST_BUILDER", FilmsRequestBuilder::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        data?.extras?.getSerializable("ARG_REQUEST_BUILDER") as? FilmsRequestBuilder
                    }

                    if (newRequest != null) {
                        // The builder is replaced only when it differs or when the fade setting
                        // was toggled while the filter screen was open.
                        if(newRequest != filmsRequester?.builder || fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")) {
                            filmsRequester?.builder = newRequest
                        }

                        // The fade value and originalRequest are updated even when the builder was
                        // kept, so the next cancel restores this state.
                        fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
                        originalRequest = filmsRequester?.builder

                        reloadTabs()
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // Cancelling restores the builder from the last applied filter, undoing any
                    // edits the filter screen made to it in place.
                    originalRequest?.let { filmsRequester?.builder = it }

                    reloadTabs()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Supplied to the base class as positionRestorationIdentifier.
         */
        private const val POSITION_KEY = "com.zalsanex.FilmGenresActivity.tabPosition"
        /**
         * The intent extra key that onCreate reads the film id from.
         */
        const val ARG_FILM_ID = "ARG_FILM_ID"
        const val ARG_FILM = "ARG_FILM"
    }
}
