/*
 * Shows a list of rows carried in its Route.BrowseStaticData back stack entry and acts on a tapped
 * row according to its kind. The rows are read from the route and submitted to a
 * BrowseStaticDataListAdapter that has this fragment as its RowSelectionListener. onItemClick
 * indexes the same list to decide what to do. Social rows open a URL or a member page, and service
 * and period rows navigate to a filtered Route.Films list. A decade row pushes a new
 * BrowseStaticData route listing that decade's years, so this fragment can open another copy of
 * itself.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.FragmentBrowseStaticDataBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * A fragment that shows a list of static browse rows taken from its route.
 */
class BrowseStaticDataFragment: Fragment(), RowSelectionListener {
    /**
     * Re-read on every access from the nearest BrowseStaticData back stack entry and decoded with
     * toRoute. It needs a NavController, so it only works while the fragment is part of a
     * navigation graph.
     */
    private val route get() = this.findNavController().getBackStackEntry<Route.BrowseStaticData>().toRoute<Route.BrowseStaticData>()
    /**
     * Both the adapter and onItemClick read this list, so a click position maps directly to the
     * row that was shown.
     */
    private val data get() = route.rows
    private var _binding: FragmentBrowseStaticDataBinding? = null
    private var adapter: BrowseStaticDataListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBrowseStaticDataBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = _binding ?: return
        // The title comes from the argument bundle under the key "title". If it is missing, setup
        // stops with an IllegalStateException.
        val title = arguments?.getString("title")
                ?: throw IllegalStateException("Missing ARG_TITLE argument")

        setTrackingScreen(
            TrackScreen.BrowseStaticData(
                title = title
            )
        )

        // The adapter reports row clicks back to onItemClick through the listener set here.
        adapter = BrowseStaticDataListAdapter().also { adapter ->
            adapter.submitList(data)
            adapter.listener = this
        }
        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.toolbarInclude.toolbar.title = title
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            this.findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    //* --------------------------------------------------------------------------------------------------
    // RowSelectionListener
    //* --------------------------------------------------------------------------------------------------

    override fun onItemClick(v: View, position: Int) {
        // The position indexes data, which is re-read from the route. Row types not listed below
        // fall through to the empty else branch and do nothing.
        when (val item = data[position]) {
            is BrowseStaticDataListAdapter.Row.Social -> {
                // Logs the click with the row's analytic value before handing the URL to
                // openExternalURL.
                TrackEvent.OpenedSocial(item.item.analytic).log()

                openExternalURL(item.item.url)
            }

            is BrowseStaticDataListAdapter.Row.ZalsanexSocial -> {
                TrackEvent.OpenedSocial(item.item.analytic).log()

                // Unlike the plain social row, this row stays in the app and opens the member
                // screen for the row's id.
                this.findNavController().navigate(
                    Route.Member(item.item.zalsanexId)
                ) {
                    slideAnimations()
                }
            }

            is BrowseStaticDataListAdapter.Row.FilmService -> {
                // The films request filters only by the tapped service, and the list title is the
                // row's left text.
                val request = FilmsRequestBuilder().apply {
                    service = item.item
                }
                val filterTypes = listOf(FilterType.Service)
                val route = Route.Films(
                    request,
                    item.leftText,
                    null,
                    false,
                    false,
                    false,
                    filterTypes
                )

                v.findNavController().navigate(route) {
                    slideAnimations()
                }
            }

            is BrowseStaticDataListAdapter.Row.ReleaseDate -> {
                // A non-null value marks a decade row. A null value goes to the else branch, which
                // lists unreleased films.
                if (item.item.value != null) {
                    // Decades
                    val decade = item.item.value!!
                    // For decade 1990 this builds the years 1990 to 1999, each titled by itself,
                    // and appends an "Any" entry flagged as a decade. Reversing the list then
                    // gives Any, 1999, 1998 and so on down to 1990.
                    val decades = (decade + 0..decade + 9).map { ReleaseDate(it.toString(), it) }.toMutableList().apply {
                        add(ReleaseDate("Any", decade, true))
                        reverse()
                    }
                    // Each entry becomes a ReleaseYear row titled by its own title, so the decade
                    // entry shows as "Any".
                    val data = decades.map {
                        BrowseStaticDataListAdapter
                            .Row
                            .ReleaseYear(it.title!!, it)
                    }
                    // Navigating to another BrowseStaticData route opens this fragment again, this
                    // time showing the year rows.
                    val route = Route.BrowseStaticData(
                        item.item.title!!,
                        data
                    )

                    this.findNavController().navigate(route) {
                        slideAnimations()
                    }
                } else {
                    // Requests films that are not yet released, with the earliest release date
                    // first.
                    val request = FilmsRequestBuilder().apply {
                        released = RequestFilmWhereReleased.Released.No
                        sort = PaginatedRequestSort.FilmsSort(
                            value = FilmsSort.ReleaseDateEarliestFirst
                        )
                    }
                    val filterTypes = listOf(FilterType.FilmPeriod, FilterType.Released)
                    val route = Route.Films(
                        request,
                        item.leftText,
                        null,
                        false,
                        false,
                        false,
                        filterTypes
                    )

                    v.findNavController().navigate(route) {
                        slideAnimations()
                    }
                }
            }

            is BrowseStaticDataListAdapter.Row.ReleaseYear -> {
                val request: FilmsRequestBuilder
                val title: String

                // The "Any" entry built for a decade has isDecade set, so it filters by the whole
                // decade instead of one year.
                if (item.item.isDecade) {
                    // Decade
                    request = FilmsRequestBuilder().apply {
                        filmDecade = item.item
                    }

                    // For a value of 1990, the list title becomes "1990s".
                    title = "${item.item.value!!}s"
                } else {
                    // Year
                    request = FilmsRequestBuilder().apply {
                        filmYear = item.item
                    }

                    title = item.leftText
                }

                val filterTypes = listOf(FilterType.FilmPeriod)
                val route = Route.Films(
                    request,
                    title,
                    null,
                    false,
                    true,
                    false,
                    filterTypes
                )

                v.findNavController().navigate(route) {
                    slideAnimations()
                }
            }

            else -> {}
        }
    }
}
