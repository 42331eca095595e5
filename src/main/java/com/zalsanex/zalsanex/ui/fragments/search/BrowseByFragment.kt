/*
 * Hosts three tabs in a ViewPager2 (genres, countries and languages) and turns a pick in any of
 * them into navigation to a filtered films list. onCreateView inflates the tabbed binding,
 * onViewCreated wires up the pager, its tab titles and the toolbar, and onDestroyView detaches the
 * pager adapter and drops the binding. Each of the three selection callbacks follows the same
 * steps. It builds a FilmsRequestBuilder holding only the chosen value, pairs it with one matching
 * FilterType and uses the value's name as the title. It then navigates to Route.Films with slide
 * animations.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.browse.CountriesFragment
import com.zalsanex.zalsanex.ui.fragments.browse.CountrySelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenreSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenresFragment
import com.zalsanex.zalsanex.ui.fragments.browse.LanguageSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.LanguagesFragment
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route

class BrowseByFragment:
    Fragment(),
    GenreSelectionListener,
    CountrySelectionListener,
    LanguageSelectionListener
{
    // Non-null only between onCreateView and onDestroyView, so code that runs outside that window
    // must not touch it.
    private var binding: ActivityTabbedBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns without any setup if the binding is already gone, so nothing below runs against
        // a missing view.
        val binding = binding ?: return

        configurePager(binding)
        configure(binding.topAppBar)

        setTrackingScreen(TrackScreen.BrowseBy)
    }

    override fun onDestroyView() {
        // Clearing the pager adapter before the view is torn down lets ViewPager2 detach the
        // FragmentStateAdapter, instead of leaving it bound to a view that is going away.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }

    private fun configurePager(binding: ActivityTabbedBinding) {
        // Fixed mode spreads the three tabs across the bar instead of letting them scroll.
        binding.tabs.tabMode = TabLayout.MODE_FIXED

        // The adapter is created with this fragment, so the tab pages live as its child fragments.
        val sectionsPagerAdapter = object:
            FragmentStateAdapter(this)
        {
            override fun getItemCount(): Int {
                // Must match the number of cases in createFragment and in the tab title mapping
                // below.
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                // Position order sets tab order: 0 is genres, 1 is countries and 2 is languages.
                // The title mapping below must use the same order.
                return when (position) {
                    0 -> GenresFragment()
                    1 -> CountriesFragment()
                    2 -> LanguagesFragment()
                    else -> throw IllegalStateException("Unknown tab position.")
                }
            }
        }

        binding.container.adapter = sectionsPagerAdapter

        // The mediator creates one tab per adapter item and keeps the selected tab and the visible
        // page in step.
        val mediator = TabLayoutMediator(
            binding.tabs,
            binding.container
        ) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.film_genre)
                1 -> getString(R.string.film_country)
                2 -> getString(R.string.film_language)
                else -> throw IllegalStateException("Unknown tab position.")
            }
        }

        // Must run after the adapter is set, because TabLayoutMediator throws if the pager has no
        // adapter when it attaches.
        mediator.attach()
    }

    private fun configure(toolbar: MaterialToolbar) {
        // The title is a fixed English string, while the tab titles come from string resources.
        toolbar.title = "Browse by"
        toolbar.setNavigationOnClickListener {
            // Finds the NavController through the toolbar view, so Up pops this screen off the
            // navigation back stack.
            toolbar.findNavController().navigateUp()
        }
    }

    //* --------------------------------------------------------------------------------------------------
    // GenreSelectionListener
    //* --------------------------------------------------------------------------------------------------

    override fun genreSelected(genre: Genre?) {
        // A null genre fails here with IllegalArgumentException, and after this check genre is
        // smart-cast to non-null for the lines below.
        requireNotNull(genre) {
            "Cannot select to browse any genre."
        }

        val title = genre.name
        // The request filters on this single genre only; includeGenre takes a set, here with one
        // element.
        val builder = FilmsRequestBuilder().apply {
            includeGenre = setOf(genre)
        }
        val filterTypes = listOf(FilterType.Genre)
        // Arguments are positional: builder, title, null, three flags, then the filter types. The
        // flags match those in the country and language callbacks.
        val route = Route.Films(
            builder,
            title,
            null,
            false,
            true,
            false,
            filterTypes
        )

        // The slide animations are applied inside the NavOptions builder block.
        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    //* --------------------------------------------------------------------------------------------------
    // CountrySelectionListener
    //* --------------------------------------------------------------------------------------------------

    override fun countrySelected(country: Country?) {
        // Same null check as for genres; after it, country is smart-cast to non-null.
        requireNotNull(country) {
            "Cannot select to browse any country."
        }

        val title = country.name
        val builder = FilmsRequestBuilder().apply {
            // Needs this.country because the parameter has the same name as the builder property.
            this.country = country
        }
        val filterTypes = listOf(FilterType.Country)
        val route = Route.Films(
            builder,
            title,
            null,
            false,
            true,
            false,
            filterTypes
        )

        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    //* --------------------------------------------------------------------------------------------------
    // LanguageSelectionListener
    //* --------------------------------------------------------------------------------------------------

    override fun languageSelected(language: Language?) {
        // Same null check as the other callbacks; after it, language is smart-cast to non-null.
        requireNotNull(language) {
            "Cannot select to browse any language."
        }

        val title = language.name
        val builder = FilmsRequestBuilder().apply {
            // Needs this.language because the parameter has the same name as the builder property.
            this.language = language
        }
        val filterTypes = listOf(FilterType.Language)
        val route = Route.Films(
            builder,
            title,
            null,
            false,
            true,
            false,
            filterTypes
        )

        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    companion object {
        private const val TAG = "BrowseByFragment"
    }
}
