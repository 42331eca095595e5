/*
 * Shows service filter options as one flat list and sends taps back to a view model shared with
 * the activity, which toggles the selection. onCreateView builds the adapter, and its listener
 * forwards each tapped item to toggleItem. onViewCreated sets up the list, asks the view model to
 * refresh its state, then collects uiState while the view is at least started, rebuilding the rows
 * on each change. onDestroyView detaches the adapter and drops the binding, so binding is only
 * valid between these callbacks.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.filters.service.FilterServiceItem
import com.zalsanex.zalsanex.ui.fragments.filters.service.FilterServiceRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.fragments.filters.service.HintRow
import com.zalsanex.zalsanex.ui.fragments.filters.service.PoweredBy
import com.zalsanex.zalsanex.ui.fragments.filters.service.ServiceHeader
import com.zalsanex.zalsanex.ui.fragments.filters.service.ServiceItemListener
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ServicesFragment : Fragment() {

    /**
     * Scoped to the activity, so the same instance and its state outlive this fragment's view.
     */
    private val viewModel: ServicesViewModel by activityViewModels()
    private var _binding: FragmentSummariesListBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    internal lateinit var adapter: FilterServiceRecyclerViewAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        adapter = FilterServiceRecyclerViewAdapter().apply {
            listener = object : ServiceItemListener {
                override fun selectItem(item: FilterServiceItem) {
                    viewModel.toggleItem(item)
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listView.adapter = adapter
        // Every toggle resubmits the whole list, and with no animator the rows are not animated on
        // each update.
        binding.listView.itemAnimator = null


        binding.swiperefresh.isEnabled = false
        viewModel.updateViewFromRequest()
        val owner = viewLifecycleOwner
        // Runs in the view's lifecycle scope, so collection is cancelled when the view is
        // destroyed.
        owner.lifecycleScope.launch {
            // Only a change in filterServiceData (by equals) rebuilds the list; other uiState
            // changes are dropped by distinctUntilChanged.
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.filterServiceData }
                .distinctUntilChanged()
                .collect { serviceData ->

                    val allItems = arrayListOf<FilterServiceItem>()

                    allItems.addAll(serviceData.generalItems)
                    // Member status is read once per emission, not observed, so a status change
                    // shows only on the next data change.
                    val member = CurrentMemberManager.currentMember
                    // Scope and availability sections are only shown to members with Pro features
                    if (member?.memberStatus?.getsProFeatures() == true) {
                        allItems.add(ServiceHeader(title = resources.getString(R.string.filter_service_scope)))
                        allItems.addAll(serviceData.scopeItems)
                        allItems.add(HintRow(text = resources.getString(R.string.filter_service_exclude_note)))
                        allItems.add(ServiceHeader(title = resources.getString(R.string.filter_service_available_to)))
                        allItems.addAll(serviceData.availabilityItems)
                    }

                    // For example, 2 general items and 3 service items without Pro give 2 + 1
                    // header + 3 + PoweredBy = 7 rows.
                    allItems.add(ServiceHeader(title = resources.getString(R.string.filter_service_services)))
                    allItems.addAll(serviceData.serviceItems)

                    allItems.add(PoweredBy)

                    adapter.submitList(allItems)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unhooks the adapter from the RecyclerView, while the adapter itself stays on the
        // fragment.
        _binding?.listView?.adapter = null
        _binding = null
    }
}
