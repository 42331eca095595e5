/*
 * Sets up the toolbar and screen tracking for the current request. Only when that request carries
 * a published setting does it fill a list with one check row per Published entry, ticking the
 * current one. A choice is written back through the activity-scoped FilterViewModel before
 * navigating up, so the value outlives this fragment.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.published

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType

/**
 * Lists every list-visibility choice; tapping one stores it in the activity's FilterViewModel and
 * goes back.
 */
class FilterPublishedFragment : Fragment() {
    private var binding: FragmentFilterBinding? = null
    private val viewModel: FilterViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // Tracking records the request as it stands when the view opens.
        setTrackingScreen(TrackScreen.Filter.Published(viewModel.request))
        binding.toolbarInclude.toolbar.apply {
            title = FilterType.Published.label
            setNavigationOnClickListener { findNavController().navigateUp() }
        }
        // Only lists requests carry a published filter; any other request gets no rows.
        val current = (viewModel.request as? RequestListWherePublished)?.published ?: return
        binding.listView.layoutManager = LinearLayoutManager(view.context)
        // The selected value is fixed when the adapter is built; since a choice navigates away at
        // once, the checkmarks never need redrawing.
        binding.listView.adapter = PublishedAdapter(current) { published ->
            viewModel.updatedPublished(published)
            findNavController().navigateUp()
        }
        binding.listView.addNavigationBarPadding()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.listView?.adapter = null
        binding = null
    }

    private class PublishedAdapter(
        private val selected: RequestListWherePublished.Published,
        private val onSelect: (RequestListWherePublished.Published) -> Unit,
    ) : RecyclerView.Adapter<PublishedAdapter.ViewHolder>() {
        /**
         * Rows follow the enum's declaration order, so reordering the entries reorders the list.
         */
        private val options = RequestListWherePublished.Published.entries

        class ViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val option = options[position]
            holder.binding.leftLabel.text = option.longTitle
            // At most one row is ticked: the one equal to selected.
            holder.binding.checkmark.visibility = if (option == selected) View.VISIBLE else View.GONE
            // A new listener is set on every bind and captures that row's option, so a recycled
            // row never acts on a stale choice.
            holder.binding.root.setOnClickListener { onSelect(option) }
        }
    }
}
