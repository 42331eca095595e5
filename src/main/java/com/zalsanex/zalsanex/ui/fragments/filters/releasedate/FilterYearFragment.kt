/*
 * Lists the ten years of one decade, newest first, below an "any" row, and writes the picked date
 * into the FilterViewModel shared with the activity. The decade comes from the fragment arguments.
 * The selected row is worked out from the view model's current request. Tapping a row updates the
 * view model and navigates up twice. The toolbar's back and save actions navigate up once.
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
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel.NewReleaseDate
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

class FilterYearFragment : Fragment() {

    companion object {
        private const val TAG = "FilterYearFragment"

        const val EXTRA_SELECTED_DECADE = "selectedDecade"
    }

    private var binding: FragmentFilterBinding? = null

    private val viewModel: FilterViewModel by activityViewModels()

    /**
     * Read lazily from the arguments; throws only when the fragment has no arguments bundle.
     */
    private val selectedDecade: Int by lazy {
        arguments?.getInt(EXTRA_SELECTED_DECADE)
            ?: throw IllegalStateException("Selected decade not found")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns early if the binding is already gone.
        val localBinding = binding ?: return

        configure(localBinding.listView)
        configure(localBinding.toolbarInclude.toolbar)

        this.setTrackingScreen(TrackScreen.Filter.Year(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the list before the binding reference is dropped.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun configure(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val adapter = FilterReleaseDateListAdapter()
        adapter.listener = object : FilterReleaseDateSelectionListener {
            override fun releaseDateSelected(date: NewReleaseDate) {
                if (date is NewReleaseDate.Any) {
                    // Choosing "any" here stores this whole decade rather than clearing the
                    // release date.
                    viewModel.updateReleaseDate(NewReleaseDate.Decade(selectedDecade))
                } else {
                    viewModel.updateReleaseDate(date)
                }
                // Navigate up twice to also leave the decade list
                findNavController().navigateUp()
                findNavController().navigateUp()
            }
        }

        // When the request is not a RequestFilmPeriod, both values are null, so no year row and no
        // "any" row start selected.
        val request = viewModel.request as? RequestFilmPeriod
        val currentValue = request?.filmDecade?.value
        val currentYear = request?.filmYear?.value
        // For decade 1990 this builds 1990..1999, and reversing it makes the rows run from 1999
        // down to 1990.
        val releaseDateItems = (selectedDecade..(selectedDecade + 9))
            .map {
                NewReleaseDate.Year(it)
            }
            .reversed()
            .map { value ->
                Row.ReleaseDate(
                    releaseDate = value,
                    isSelected = currentYear == value.year
                )
            }

        val initialList = mutableListOf<Row>().apply {
            // The "any" row is marked only when the stored decade is this one and no single year
            // is set.
            add(Row.ReleaseDate(NewReleaseDate.Any, isSelected = currentValue == selectedDecade && currentYear == null))
            addAll(releaseDateItems)
        }
        adapter.submitList(initialList)
        recyclerView.adapter = adapter
        recyclerView.addNavigationBarPadding()
    }

    private fun configure(toolbar: MaterialToolbar) {
        val title = getString(R.string.filter_title_year, selectedDecade)
        toolbar.inflateMenu(R.menu.save)
        toolbar.title = title
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    // Save makes no update of its own; it only leaves the screen.
                    findNavController().navigateUp()
                    return@setOnMenuItemClickListener true
                }

                else -> {
                    // Any other menu item is reported as not handled.
                    false
                }
            }
        }
    }
}
