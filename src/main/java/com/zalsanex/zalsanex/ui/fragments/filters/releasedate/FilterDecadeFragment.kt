/*
 * Shows a list of release-date decades for the film filter, newest first with an Any row on top,
 * and routes each tap either deeper or back. A tapped decade opens the year filter route for that
 * decade. Any other choice is written to the activity-scoped FilterViewModel, and then the screen
 * pops back. The view binding exists only between onCreateView and onDestroyView. onViewCreated
 * wires the list and the toolbar through two configure overloads.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.releasedate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel.NewReleaseDate
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import java.util.Calendar

class FilterDecadeFragment : Fragment() {
    /**
     * Scoped to the hosting activity, so a release date set here is seen by the other filter
     * screens that share that activity.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment keeps no
     * views after they are destroyed.
     */
    private var binding: FragmentFilterBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFilterBinding.inflate(inflater, container, false)

        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        configure(binding.listView)
        configure(binding.toolbarInclude.toolbar)
        setTrackingScreen(TrackScreen.Filter.Decade(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.listView?.adapter = null
        binding = null
    }

    private fun configure(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = linearLayoutManager

        val adapter = FilterReleaseDateListAdapter()

        adapter.listener = object : FilterReleaseDateSelectionListener {
            override fun releaseDateSelected(date: NewReleaseDate) {
                // A decade drills down to the year list for that decade and leaves the view model
                // untouched; Any or a year is saved at once and the screen closes.
                when (date) {
                    is NewReleaseDate.Decade -> {
                        findNavController().navigate(
                            FilterActivity.Route.YearFilter(
                                date.decade
                            )
                        ) {
                            slideAnimations()
                        }
                    }
                    else -> {
                        viewModel.updateReleaseDate(date)
                        findNavController().navigateUp()
                    }
                }
            }
        }


        // Only a RequestFilmPeriod carries a decade and a year; any other request counts as having
        // neither, which marks Any as checked below.
        val (checkedDecade, checkedYear) = when (val request = viewModel.request) {
            is RequestFilmPeriod -> request.filmDecade?.value to request.filmYear?.value
            else -> null to null
        }

        // Decades from the 1880s up to the current year, newest first, preceded by "Any"
        val items = (1880..Calendar.getInstance().get(Calendar.YEAR) step 10).map {
            // With a current year of 2024 the range yields 1880, 1890, up to 2020, which is 15
            // decades; reversing puts 2020 first, and inserting Any at index 0 gives 16 rows.
            NewReleaseDate.Decade(it)
        }.reversed().map { Row.ReleaseDate(it, false) }.toMutableList<Row>()
            .apply {
                // Any is the only row whose checked state is computed: it is checked when the
                // request has neither a decade nor a year.
                add(
                    0, Row.ReleaseDate(
                        NewReleaseDate.Any,
                        checkedDecade == null && checkedYear == null
                    )
                )
            }

        adapter.submitList(items)
        recyclerView.adapter = adapter

        recyclerView.addNavigationBarPadding()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.inflateMenu(R.menu.save)
        toolbar.setTitle(R.string.filter_title_decade)
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Save only closes the screen, because a choice is already pushed to the view
                // model when its row is tapped.
                R.id.action_save -> {
                    findNavController().navigateUp()
                    true
                }

                else -> false
            }
        }
    }

    companion object {
        private const val TAG = "FilterDecadeFragment"
    }
}
