/*
 * Shows a tabbed "Similar Films" screen for one film: an All tab of films listed through a
 * FilmsRequester sorted by best match, plus optional Themes and Nanogenres tabs enabled by
 * fragment arguments. onViewCreated builds the requester, asks the view model to load the film,
 * wires the pager and tabs, and sets up the toolbar. The toolbar filter opens a filter screen, and
 * its result either replaces or resets the requester's builder. Pages take their settings when a
 * SectionsPagerAdapter is built, so every filter change installs a new adapter and restores the
 * selected tab.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class FilmGenresFragment : Fragment(), PersistTabPosition {
    private var binding: ActivityTabbedBinding? = null
    private var filmsRequester: FilmsRequester? = null
    private var originalRequest: FilmsRequestBuilder? = null
    /**
     * Snapshot of the fade-watched preference, compared with the current value when the filter
     * screen returns so a changed setting also counts as a change.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
    /**
     * Preference key under which PersistTabPosition saves and reloads the selected tab index.
     */
    override var positionRestorationIdentifier = intPreferencesKey("com.zalsanex.FilmGenresActivity.tabPosition")

    private val viewModel by viewModels<FilmGenresViewModel>()

    private val filterMenuItem: MenuItem?
        get() = binding?.topAppBar?.menu?.findItem(R.id.action_filter)

    /**
     * Throws IllegalStateException with this message when the argument is absent, so the fragment
     * cannot run without a film ID.
     */
    private val filmID
        get() = checkNotNull(arguments?.getString(ARG_FILM_ID)) {
            "Missing FILM_ID argument"
        }

    private val hasThemes
        get() = arguments?.getBoolean(ARG_HAS_THEMES) ?: false

    private val hasNanogenres
        get() = arguments?.getBoolean(ARG_HAS_NANOGENRES) ?: false

    private val treasureHuntLocation
        get() = arguments?.getString(ARG_TREASURE_HUNT_LOCATION)

    private enum class Tabs {
        All,
        Themes,
        Nanogenres
    }

    /**
     * Order here sets the page order. For example, with hasThemes false and hasNanogenres true the
     * list is [All, Nanogenres], so position 1 is Nanogenres.
     */
    private val tabs by lazy {
        buildList {
            add(Tabs.All)
            if (hasThemes) add(Tabs.Themes)
            if (hasNanogenres) add(Tabs.Nanogenres)
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val openFilter =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A result can arrive after the view is destroyed; with no binding it is ignored.
            val binding = binding ?: return@registerForActivityResult

            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    it.data?.extras?.getSafeSerializable(
                        "requestBuilder",
                        FilmsRequestBuilder::class.java
                    )?.let { requestBuilder ->
                        filmsRequester?.let { filmsRequester ->
                            if (requestBuilder != filmsRequester.builder ||
                                fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")
                            ) {
                                filmsRequester.builder = requestBuilder
                            }
                        }

                        // Refreshes the snapshot so the next filter result compares against the
                        // value now in use.
                        fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

                        // Read before the adapter swap, because a new adapter resets the pager to
                        // its first page.
                        val currentTab = binding.tabs.selectedTabPosition

                        // Installing an adapter needs the fragment attached, since
                        // FragmentStateAdapter works through this fragment's child fragment
                        // manager.
                        if (isAdded) {
                            binding.container.adapter = SectionsPagerAdapter(this)
                            binding.container.setCurrentItem(currentTab, false)
                        }
                    }
                }
                // Filter was reset
                2 -> {
                    // Restores the builder saved in configureAllRequester, then rebuilds the pages
                    // as in the RESULT_OK branch.
                    originalRequest?.let {
                        filmsRequester?.builder = it
                    }

                    val currentTab = binding.tabs.selectedTabPosition

                    if (isAdded) {
                        binding.container.adapter = SectionsPagerAdapter(this)
                        binding.container.setCurrentItem(currentTab, false)
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // Only a failed load is handled below; every other view event is ignored.
        viewModel.loadFilm(filmID)

        configureAllRequester(filmID)

        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                when (it) {
                    is FilmLoadFailed -> {
                        showErrorSnackBar(
                            "The server is currently unavailable.\nPlease try again later.",
                        )
                    }

                    else -> {}
                }
            }

        configurePager(binding)
        configure(binding.topAppBar)
    }

    override fun onDestroyView() {
        // Detaches the pager adapter while the view still exists, before the binding reference is
        // dropped below.
        binding?.container?.adapter = null
        super.onDestroyView()

        binding = null
    }

    private fun configureAllRequester(filmId: String) {
        // The requester starts as "films similar to filmId, best match first".
        filmsRequester = FilmsRequester().apply {
            builder.similarTo = filmId
            builder.sort = PaginatedRequestSort.FilmsSort(FilmsSort.BestMatch)
        }

        // Kept so a filter reset (result code 2) can put this builder back.
        originalRequest = filmsRequester!!.builder
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        // Fixed mode spreads the one to three tabs evenly across the width.
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        binding.container.adapter = SectionsPagerAdapter(this)

        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            when (tabs.getOrNull(position) ?: error("Unknown tab position: $position")) {
                Tabs.All -> tab.text = "All"
                Tabs.Themes -> tab.text = "Themes"
                Tabs.Nanogenres -> tab.text = "Nanogenres"
            }
        }.attach()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Every selection, including the programmatic one from the saved position, is
                    // persisted.
                    this@FilmGenresFragment.saveTabPosition(tab.position)

                    tabs.getOrNull(tab.position)?.let {
                        // The filter edits only filmsRequester, which only the All tab uses, so
                        // the menu item shows just there.
                        filterMenuItem?.isVisible = it == Tabs.All
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The saved position is loaded in the view's lifecycle scope, so the coroutine is
        // cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            this@FilmGenresFragment.loadSavedTabPosition()?.let {
                binding.container.setCurrentItem(it, false)
            }
        }
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.title = "Similar Films"
        toolbar.setNavigationOnClickListener {
            toolbar.findNavController().navigateUp()
        }
        // The filter menu must be inflated before filterMenuItem can find action_filter.
        toolbar.inflateMenu(R.menu.filter)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_filter -> {
                    // Returning false leaves the click unconsumed when there is no requester.
                    val filmsRequester = filmsRequester ?: return@setOnMenuItemClickListener false

                    val intent = getFilterIntent(
                        filmsRequester.builder,
                        null,
                        true
                    )

                    openFilter.launch(intent)
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Default arguments copy the fragment's state when the adapter is built, so a changed
     * requester or fade setting needs a new adapter.
     */
    private class SectionsPagerAdapter(
        private val fragment: FilmGenresFragment,
        private val tabs: List<Tabs> = fragment.tabs,
        private val filmID: String = fragment.filmID,
        private val hasThemes: Boolean = fragment.hasThemes,
        private val hasNanogenres: Boolean = fragment.hasNanogenres,
        private val filmsRequester: FilmsRequester? = fragment.filmsRequester,
        private val treasureHuntLocation: String? = fragment.treasureHuntLocation
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            // Matches the size of tabs: 1 for All, plus 1 for Themes, plus 1 for Nanogenres. For
            // example, both flags true gives 3.
            var count = if (hasThemes) 2 else 1
            count += if (hasNanogenres) 1 else 0
            return count
        }

        override fun createFragment(position: Int): Fragment {
            return when (tabs.getOrNull(position) ?: error("Unknown tab position: $position")) {
                Tabs.All -> {
                    // Read when each page is created rather than from the fragment's snapshot, so
                    // a rebuilt page uses the current setting.
                    val showFadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

                    // Each tab gets the treasure hunt location only when it names that tab; the
                    // other tabs get null.
                    NanocrowdFilmsFragment.newInstance(
                        grid = true,
                        memberRelationshipId = null,
                        fadeWatchEnabled = showFadeWatched,
                        requester = filmsRequester,
                        treasureHuntLocation = treasureHuntLocation?.takeIf { it == "film:similar:all" }
                    )
                }
                Tabs.Themes -> {
                    // Themes and Nanogenres pages differ only in mode and location; both exclude
                    // the current film.
                    FilmThemesFragment.newInstance(
                        mode = FilmThemesFragment.Mode.THEMES,
                        excludeFilmId = filmID,
                        treasureHuntLocation = treasureHuntLocation?.takeIf { it == "film:similar:themes" }
                    )
                }
                Tabs.Nanogenres -> {
                    FilmThemesFragment.newInstance(
                        mode = FilmThemesFragment.Mode.NANOGENRES,
                        excludeFilmId = filmID,
                        treasureHuntLocation = treasureHuntLocation?.takeIf { it == "film:similar:nanogenres" }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys read by the getters above; callers must put filmId, while the other keys
         * are optional.
         */
        const val ARG_FILM_ID = "filmId"
        const val ARG_HAS_THEMES = "hasThemes"
        const val ARG_HAS_NANOGENRES = "hasNanogenres"
        const val ARG_TREASURE_HUNT_LOCATION = "treasureHuntLocation"
    }
}
