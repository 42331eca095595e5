/*
 * Shows the service filter as a list and sends each row tap to an activity-scoped view model, so
 * the filter state is shared with other screens of the same activity. The adapter is created with
 * the view, and taps on its rows call toggleItem on the view model. Once the view exists, the
 * fragment collects the view model's filter data while the view is at least started. On each
 * change it rebuilds the full row list, with extra sections for Pro members, and submits it to the
 * adapter.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.item.FilterServiceItem
import com.zalsanex.zalsanex.ui.item.FilterServiceItemListener
import com.zalsanex.zalsanex.ui.item.FilterServiceRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.HintRow
import com.zalsanex.zalsanex.ui.item.PoweredBy
import com.zalsanex.zalsanex.ui.item.ServiceHeader
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FilterServiceFragment : AbstractZalsanexFragment() {
    private var _binding: FragmentSummariesListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!
    private val viewModel: FilterServiceViewModel by activityViewModels()
    internal lateinit var adapter: FilterServiceRecyclerViewAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        // A new adapter is made on every view creation, so a recreated view never reuses the old
        // one.
        adapter = FilterServiceRecyclerViewAdapter()
        adapter.listener = object : FilterServiceItemListener {
            override fun selectItem(item: FilterServiceItem) {
                viewModel.toggleItem(item)
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the destroyed RecyclerView before the binding is dropped.
        _binding?.listView?.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listView.adapter = adapter
        // With no item animator, rows that change after a toggle update without change animations.
        binding.listView.itemAnimator = null
        binding.swiperefresh.isEnabled = false
        viewModel.updateViewFromRequest()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes after, and distinctUntilChanged skips
            // rebuilds when the filter data equals the previous value.
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.filterServiceData }
                .distinctUntilChanged()
                .collect { data ->
                    val items = arrayListOf<FilterServiceItem>().apply {
                        addAll(data.generalItems)

                        // Scope and availability sections are only shown to members with Pro features.
                        val isPro = CurrentMemberManager.currentMember?.memberStatus?.getsProFeatures() == true
                        if (isPro) {
                            add(ServiceHeader(resources.getString(R.string.filter_service_scope)))
                            addAll(data.scopeItems)
                            add(HintRow(resources.getString(R.string.filter_service_exclude_note)))
                            add(ServiceHeader(resources.getString(R.string.filter_service_available_to)))
                            addAll(data.availabilityItems)
                        }

                        add(ServiceHeader(resources.getString(R.string.filter_service_services)))
                        addAll(data.serviceItems)
                        // Example: with 2 general, 1 scope, 1 availability and 3 service items, a
                        // Pro member sees 12 rows and others see 7.
                        add(PoweredBy)
                    }
                    adapter.submitList(items)
                }
        }
    }
}
