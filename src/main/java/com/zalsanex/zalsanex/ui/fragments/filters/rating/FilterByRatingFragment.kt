/*
 * Shows a rating filter screen and writes the user's choice into the filter request held by the
 * activity-scoped view model. onViewCreated builds four fixed rows (Any, Not rated, Rated, Rated
 * in range) and preselects one from the request's current rated value and min/max ratings. It then
 * gives those rows and a matching RatedOptionData to the adapter. If the adapter's option reads
 * All or NotRated when a row is clicked, the request is committed at once. The two rated choices
 * only move the selection and are committed by the toolbar save item. setResultAndFinish pushes
 * the request to the view model and navigates up.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.filters.rating.FilterByRatingRecyclerViewAdapter.RatedOption
import com.zalsanex.zalsanex.ui.fragments.filters.rating.FilterByRatingRecyclerViewAdapter.RatedOptionData
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener

class FilterByRatingFragment : Fragment(), RowSelectionListener {

    private var binding: FragmentFilterBinding? = null

    private val viewModel: FilterViewModel by activityViewModels()
    /**
     * Casts the view model's request on every access, so a request that is not a
     * LogEntriesRequestBuilder throws ClassCastException here.
     */
    private val request: LogEntriesRequestBuilder get() = viewModel.request as LogEntriesRequestBuilder

    private var adapter: FilterByRatingRecyclerViewAdapter? = null
    /**
     * Rows kept after onViewCreated so that onItemClick can move the selection among them.
     */
    private var data: MutableList<StaticDataRow>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFilterBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Does nothing if the view binding was never inflated.
        val binding = this.binding ?: return

        setTrackingScreen(TrackScreen.Filter.Rated(viewModel.request))

        val data = mutableListOf<StaticDataRow>()

        val allRow = StaticDataRow("Any", RequestLogEntryWhereRated.Rated.All)
        data.add(allRow)

        val notRatedRow = StaticDataRow(RequestLogEntryWhereRated.Rated.No.label, RequestLogEntryWhereRated.Rated.No)
        data.add(notRatedRow)

        val ratedRow = StaticDataRow(RequestLogEntryWhereRated.Rated.Yes.label, RequestLogEntryWhereRated.Rated.Yes)
        data.add(ratedRow)

        // This row carries the same Rated.Yes item as the Rated row, so the loop below cannot pick
        // between them by item equality alone.
        val ratedInRangeRow = StaticDataRow("Rated in range", RequestLogEntryWhereRated.Rated.Yes)
        data.add(ratedInRangeRow)

        for (dataRow in data) {
            when (request.rated) {
                RequestLogEntryWhereRated.Rated.Yes -> {
                    // With Rated.Yes, the selected row depends on the range: min 4 and max 4
                    // selects the row whose text is "Rated", while min 2 and max 5 selects "Rated
                    // in range".
                    dataRow.isSelected = if (request.minRating == request.maxRating) {
                        dataRow.leftText == "Rated"
                    } else {
                        dataRow.leftText == "Rated in range"
                    }
                }
                else -> dataRow.isSelected = request.rated == dataRow.item
            }
        }

        this.data = data

        // Seeds the adapter's option state to match the preselected row, copying the ratings only
        // in the rated case.
        val ratedData = RatedOptionData()
        when (request.rated) {
            RequestLogEntryWhereRated.Rated.All -> {
                ratedData.ratedOption = RatedOption.All
            }
            RequestLogEntryWhereRated.Rated.No -> {
                ratedData.ratedOption = RatedOption.NotRated
            }
            RequestLogEntryWhereRated.Rated.Yes -> {
                ratedData.minRating = request.minRating
                ratedData.maxRating = request.maxRating

                val sameRates = request.minRating == request.maxRating
                ratedData.ratedOption =
                    if (sameRates) RatedOption.Rated else RatedOption.RatedInRange
            }
        }

        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = FilterByRatingRecyclerViewAdapter(ratedData, requireContext())
        // The non-null assertion holds because this.data was assigned just above.
        adapter.data = this.data!!
        adapter.listener = this
        binding.listView.adapter = adapter
        this.adapter = adapter

        binding.toolbarInclude.toolbar.inflateMenu(R.menu.save)
        binding.toolbarInclude.toolbar.title = getString(R.string.film_rated)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener if (it.itemId == R.id.action_save) {
                val adapter = this.adapter!!
                val data = adapter.ratedOptionData
                // Save writes Rated.Yes only for the rated choices; the All and NotRated choices are
                // applied directly from onItemClick instead.
                if (data.ratedOption != RatedOption.All && data.ratedOption != RatedOption.NotRated) {
                    request.rated = RequestLogEntryWhereRated.Rated.Yes
                    request.minRating = data.minRating
                    // Max is kept only for a range that has a non-null max; otherwise it collapses
                    // to min. For example, Rated with min 3 saves the range 3..3, which reopens as
                    // the Rated row.
                    request.maxRating =
                        if (data.maxRating != null && data.ratedOption == RatedOption.RatedInRange) data.maxRating
                        else data.minRating
                }
                setResultAndFinish()
                true
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after its view is destroyed.
        binding = null
    }

    private fun setResultAndFinish() {
        // The view model is updated before navigating up, so the previous screen sees the new
        // filter.
        viewModel.updateRated(request)
        findNavController().navigateUp()
    }

    override fun onItemClick(v: View, position: Int) {
        val adapter = this.adapter!!
        val data = adapter.ratedOptionData
        when (data.ratedOption) {
            RatedOption.All -> {
                request.rated = RequestLogEntryWhereRated.Rated.All
                request.minRating = null
                request.maxRating = null
                setResultAndFinish()
            }
            RatedOption.NotRated -> {
                request.rated = RequestLogEntryWhereRated.Rated.No
                request.minRating = null
                request.maxRating = null
                setResultAndFinish()
            }
            else -> {
                // For the rated choices, only the clicked row is marked selected and nothing is
                // saved. notifyDataSetChanged runs on each pass of the loop.
                for ((currentIndex, dataRow: StaticDataRow) in this.data!!.withIndex()) {
                    dataRow.isSelected = position == currentIndex
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
