/*
 * Builds the filter activity's navigation graph in code, starting at the main filter screen. Each
 * filter or sort sub-screen is registered as one fragment keyed by its FilterActivity.Route type.
 * The graph is built only while the controller has no current destination. Only the popularity
 * route gets a type map, which supplies an enum NavType for PopularitySortGroupCollection.Title.
 */
package com.zalsanex.zalsanex.ui.fragments.navigation

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.fragments.filters.FilterFragment
import com.zalsanex.zalsanex.ui.fragments.filters.country.FilterCountryFragment
import com.zalsanex.zalsanex.ui.fragments.filters.genre.FilterGenreFragment
import com.zalsanex.zalsanex.ui.fragments.filters.language.FilterLanguageFragment
import com.zalsanex.zalsanex.ui.fragments.filters.postermode.FilterPosterModeFragment
import com.zalsanex.zalsanex.ui.fragments.filters.published.FilterPublishedFragment
import com.zalsanex.zalsanex.ui.fragments.filters.rating.FilterByRatingFragment
import com.zalsanex.zalsanex.ui.fragments.filters.releasedate.FilterDecadeFragment
import com.zalsanex.zalsanex.ui.fragments.filters.releasedate.FilterYearFragment
import com.zalsanex.zalsanex.ui.fragments.filters.service.FilterServiceFragment
import com.zalsanex.zalsanex.ui.fragments.filters.sort.FilterPopularityFragment
import com.zalsanex.zalsanex.ui.fragments.filters.sort.FilterSortFragment
import com.zalsanex.zalsanex.ui.fragments.filters.status.FilterStatusFragment
import com.zalsanex.zalsanex.ui.fragments.filters.taggedby.FilterTaggedByFragment
import kotlin.reflect.typeOf

class FilterNavHostFragment: NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If a graph already gives the controller a current destination, building stops here so
        // that graph is not replaced.
        if (navController.hasGraph) {
            return
        }

        // Maps the Kotlin type of the title enum to an enum NavType, so a route property of that
        // type can be put into and read back from the argument bundle.
        val customArgumentTypes = mapOf(
            typeOf<PopularitySortGroupCollection.Title>() to NavType.EnumType(PopularitySortGroupCollection.Title::class.java),
        )

        // The start route is also registered below as the first destination.
        navController.graph = navController.createGraph(
            startDestination = FilterActivity.Route.Filter
        ) {
            // Routes registered without a typeMap can only declare argument types that Navigation
            // supports without help.
            fragment<FilterFragment, FilterActivity.Route.Filter>()
            fragment<FilterSortFragment, FilterActivity.Route.SortFilter>()
            // The map is passed only here, since this is the one route given a custom argument
            // type.
            fragment<FilterPopularityFragment, FilterActivity.Route.PopularityFilter>(typeMap = customArgumentTypes)
            fragment<FilterTaggedByFragment, FilterActivity.Route.TaggedByFilter>()
            fragment<FilterPosterModeFragment, FilterActivity.Route.PosterModeFilter>()
            fragment<FilterDecadeFragment, FilterActivity.Route.DecadeFilter>()
            fragment<FilterYearFragment, FilterActivity.Route.YearFilter>()
            fragment<FilterGenreFragment, FilterActivity.Route.GenreFilter>()
            fragment<FilterCountryFragment, FilterActivity.Route.CountryFilter>()
            fragment<FilterLanguageFragment, FilterActivity.Route.LanguageFilter>()
            fragment<FilterServiceFragment, FilterActivity.Route.ServiceFilter>()
            fragment<FilterStatusFragment, FilterActivity.Route.StatusFilter>()
            fragment<FilterByRatingFragment, FilterActivity.Route.RatedFilter>()
            fragment<FilterPublishedFragment, FilterActivity.Route.PublishedFilter>()
        }
    }
}
