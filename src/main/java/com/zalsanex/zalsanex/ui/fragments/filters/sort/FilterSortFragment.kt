/*
 * Shows the sort options for the filter flow and applies the user's choice to the shared filter
 * request. It reads the request from the activity-scoped FilterViewModel and flattens its sort
 * groups, popularity groups and an optional remember switch into rows for FilterSortListAdapter.
 * Picking a plain sort updates the shared model and goes back, while picking a popularity group
 * opens its own screen. The switch state is kept in a fragment-scoped SortViewModel and reaches
 * the shared model only through the toolbar save action.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestRememberSort
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.ui.activities.filter.FilterActivity
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.interaction.SwitchOnCheckedChangeListener

class FilterSortFragment : Fragment()
{
    companion object
    {
        private const val TAG = "FilterSortFragment"
    }

    private var binding: FragmentFilterBinding? = null
    private val viewModel: FilterViewModel by activityViewModels<FilterViewModel>()
    /**
     * Seeded from the request's own remember flag, falling back to false when the request does not
     * implement RequestRememberSort.
     */
    private val sortViewModel: SortViewModel by viewModels<SortViewModel> {
        val rememberSort = (viewModel.request as? RequestRememberSort)?.rememberSort ?: false
        SortViewModel.Factory(rememberSort)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = FragmentFilterBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        // If the view binding is already gone, nothing is configured.
        val binding = this.binding ?: return

        binding.listView.configure()
        binding.toolbarInclude.toolbar.configure()

        setTrackingScreen(TrackScreen.Filter.Sort(viewModel.request))
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        // The adapter's listeners reference this fragment, so detaching it before dropping the
        // binding stops the view tree from holding onto them.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun RecyclerView.configure()
    {
        layoutManager = LinearLayoutManager(requireContext())

        val adapter = FilterSortListAdapter().apply {
            this.listener = object : SortSelectionListener {
                override fun sortSelected(sort: PaginatedRequestSort) {
                    // A plain sort is applied at once, unlike the remember switch, which waits for
                    // save.
                    viewModel.updateSort(sort)
                    findNavController().navigateUp()
                }

                override fun popularitySelected(popularity: PopularitySortGroupCollection<*>) {
                    // Only the group's title is passed, so the popularity screen must identify the
                    // group by that title.
                    findNavController().navigate(FilterActivity.Route.PopularityFilter(popularity.title)) {
                        slideAnimations()
                    }
                }
            }

            this.switchListener = object : SwitchOnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                    // Toggling changes only the local SortViewModel; leaving through the back
                    // arrow discards it.
                    sortViewModel.updateRememberSort(checked)
                }
            }
        }

        val request = viewModel.request
        // The request must implement both RequestSort and SortGroupable, or these casts throw;
        // remember support is optional.
        val selectedSort = (request as RequestSort<*>).sort
        val requestSortable = request as SortGroupable<PaginatedRequestSort>
        val requestRememberSort = request as? RequestRememberSort

        // Row order is the switch and hint, then each group's optional heading and options, then
        // popularity. For example, one labelled group of three options with no remember support
        // yields four rows.
        buildList<SortRow> {
            if (requestRememberSort != null) {
                add(SortRow.Switch("Remember for this list", sortViewModel.rememberSort))
                add(SortRow.Hint("Sort orders are remembered for this device only"))
            }
            requestSortable.sortGroups.forEach { group ->
                group.categoryLabel?.let { add(SortRow.Heading(it)) }
                group.options.forEach { sort ->
                    add(SortRow.Sort(sort = sort, isSelected = sort == selectedSort))
                }
            }
            // The Popularity heading is added only when at least one popularity group exists.
            if (requestSortable.popularityGroups.isNotEmpty()) {
                add(SortRow.Heading("Popularity"))
                requestSortable.popularityGroups.forEach { row ->
                    // Label only the popularity group that contains the selected sort
                    val sort = selectedSort?.takeIf { sort ->
                        row.options.any { sort in it.options }
                    }?.let { SortHelper.popularityLabel(it) }.orEmpty()
                    // For example, if the selected sort is among the second group's options, only
                    // that row gets the label text and every other row gets an empty string.
                    add(SortRow.Popularity(row, sort))
                }
            }
        }.let(adapter::submitList)

        this.adapter = adapter
        addNavigationBarPadding()
    }

    private fun MaterialToolbar.configure()
    {
        inflateMenu(R.menu.save)
        setTitle(R.string.filter_title_sort_by)
        setNavigationOnClickListener { findNavController().navigateUp() }
        setOnMenuItemClickListener { item ->
            when(item.itemId) {
                R.id.action_save -> {
                    // Save commits the switch value held in SortViewModel to the shared model
                    // before going back.
                    viewModel.updateRememberSort(sortViewModel.rememberSort)
                    findNavController().navigateUp()
                    true
                }

                else -> false
            }
        }
    }
}
