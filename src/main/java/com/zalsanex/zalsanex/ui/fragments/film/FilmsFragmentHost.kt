/*
 * Shows a film list whose request comes from the navigation route and lets the user refine it
 * through a filter screen. onViewCreated saves the route's request builder once as
 * originalRequest, installs it on the requester, and sets up tracking, the toolbar title and the
 * menu. An OK filter result installs the returned builder and reloads; result code 2 restores
 * originalRequest and the default title. createFilmsFragment picks a nanocrowd list when the
 * builder uses nanocrowd-style fields, and filterTitle turns a single active filter into a toolbar
 * title.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute

import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable

class FilmsFragmentHost : AbstractFilmsFragmentHost() {

    override val requester: FilmsRequester = FilmsRequester()

    /**
     * Resolved lazily, on first access after attachment; getBackStackEntry throws if no
     * Route.Films entry is on the back stack.
     */
    private val route: Route.Films by lazy {
        findNavController().getBackStackEntry<Route.Films>().toRoute()
    }

    private val useFilterFallbackTitles: Boolean
        get() = route.enableFilterFallbackTitle

    private val title: String
        get() = route.title

    private val disabledFilters: List<FilterType>
        get() = route.disabledFilters.orEmpty()

    /**
     * Snapshot of the global fade-watched setting, so a change made on the filter screen forces a
     * reload even when the returned builder is equal.
     */
    private var fadeWatched: Boolean = Data.getBoolean("GLOBAL_FADE_WATCHED")

    private var defaultTitle: String? = null

    private var originalRequest: FilmsRequestBuilder? = null

    private val openFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                it.data?.extras?.let { bundle ->
                    bundle.getSafeSerializable("requestBuilder", FilmsRequestBuilder::class.java)?.let { builder ->
                        if (builder != requester.builder || fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")) {
                            requester.builder = builder
                            if (useFilterFallbackTitles) {
                                binding?.toolbarInclude?.toolbar?.title = builder.filterTitle
                            }
                            resetContent()
                        }
                    }
                }
                // Refreshed on every OK result, even one without extras, so the next comparison
                // uses the current setting.
                fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
            }
            // Result code 2 is treated as a reset; it depends on originalRequest having been set
            // in onViewCreated.
            2 -> {
                // reset to original
                requester.builder = originalRequest!!
                binding?.toolbarInclude?.toolbar?.title = defaultTitle
                resetContent()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // keep the route's request builder so the filter can be reset to it
        val requestBuilder = route.requestBuilder
        // Only on the first view creation; if the view is recreated, the requester keeps the
        // user's filtered builder instead of the route's.
        if (originalRequest == null) {
            originalRequest = requestBuilder
            requester.builder = requestBuilder
        }

        super.onViewCreated(view, savedInstanceState)

        // Set up the tracking screen
        requester.builder.memberId?.let {
            // The signed-in member's own id tracks as MyFilms, any other id as that member's
            // films; a builder without memberId sets no tracking screen.
            setTrackingScreen(if (CurrentMemberManager.memberId == it) {
                TrackScreen.MyFilms
            } else {
                TrackScreen.Member.Films(it)
            })
        }

        // Everything below needs the view binding and is skipped when it is null.
        val binding = binding ?: return
        defaultTitle = title.leftToRightEnforced
        binding.toolbarInclude.toolbar.title = defaultTitle
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        // The carousel menu is offered only when a current member id exists.
        binding.toolbarInclude.toolbar.inflateMenu(if (CurrentMemberManager.memberId != null) R.menu.filter_carousel_films else R.menu.filter_films)
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when(it.itemId) {
                R.id.action_filter -> {
                    openFilter.launch(getFilterIntent(requester.builder, disabledFilters, fadeWatchEnabled))
                    true
                }
                R.id.action_carousel -> {
                    // Checked again at click time; returning false leaves the click unhandled.
                    if (CurrentMemberManager.memberId != null) {
                        showCarousel()
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }

    }

    /**
     * True when any of nanogenre, minigenre, theme or similarTo is set.
     */
    private fun FilmsRequestBuilder.isAboutNanocrowd(): Boolean {
        return nanogenre != null || minigenre != null || theme != null || similarTo != null
    }

    override fun createFilmsFragment(): Fragment {
        return when {
            requester.builder.isAboutNanocrowd() -> NanocrowdFilmsFragment.newInstance(true, relationshipMemberId, fadeWatchEnabled, requester)
            else -> super.createFilmsFragment()
        }
    }

    /**
     * Yields a label only when exactly one filter is active; any second active filter returns
     * "Films". Example: country alone gives its name; country plus one genre gives "Films".
     */
    private val FilmsRequestBuilder.filterTitle: String get() {
        var label: String? = null
        // country
        country?.let {
            if (label != null) return "Films"
            label = it.name
        }
        // feature length
        if (featureLength != RequestFilmWhereFeatureLength.FeatureLength.All) {
            if (label != null) return "Films"
            label = featureLength.label
        }
        // genre
        includeGenre?.let {
            when {
                it.size == 1 -> {
                    if (label != null) return "Films"
                    label = it.elementAt(0).name
                }
                it.size > 1 -> return "Films"
            }
        }
        // Exclusions are skipped when exactly one genre is included, so one included and one
        // excluded genre yields the included genre's name.
        if (includeGenre?.size == 1) {
            // don't include as the genre has already been handled
        } else {
            excludeGenre?.let { excluded ->
                when {
                    excluded.size == 1 -> {
                        if (label != null) return "Films"
                        label = "Not ${excluded.elementAt(0).name}"
                    }
                    excluded.size > 1 -> return "Films"
                }
            }
        }
        // year
        filmYear.value?.let {
            if (label != null) return "Films"
            label = filmYear.title
        }
        // decade
        filmDecade.value?.let {
            if (label != null) return "Films"
            label = filmDecade.title
        }
        // language
        language?.let {
            if (label != null) return "Films"
            label = it.name
        }
        // released
        if (released != RequestFilmWhereReleased.Released.All) {
            if (label != null) return "Films"
            label = released.label
            // Unreleased films sorted by any popularity sort are titled "Most Anticipated".
            if (released == RequestFilmWhereReleased.Released.No && (sort?.value in setOf(FilmsSort.FilmPopularity, FilmsSort.FilmPopularityThisMonth, FilmsSort.FilmPopularityThisWeek, FilmsSort.FilmPopularityThisYear))) {
                label = "Most Anticipated"
            }
        }
        // release platforms (aka services)
        service?.let {
            if (label != null) return "Films"
            label = it.name
        }
        // With no active filter, the title is "Films".
        return label ?: "Films"
    }
}
