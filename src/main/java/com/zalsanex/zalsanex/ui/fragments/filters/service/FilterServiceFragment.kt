/*
 * Shows a filter screen of streaming-service rows and writes the chosen services back into a
 * request shared across the activity. On view creation it seeds a fragment-scoped view model from
 * the activity's FilterViewModel. It then collects that model's UI state and rebuilds a flat row
 * list for the RecyclerView adapter. Row taps change only the fragment-scoped selection, and the
 * shared request is updated only by the toolbar save action, which then navigates up.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.item.FilterServiceItemListener
import com.zalsanex.zalsanex.ui.item.FilterServiceListAdapter
import com.zalsanex.zalsanex.ui.item.ServiceRow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Streaming service filter screen: scope, availability toggles, and the
 * available services. Uses the shared FilterViewModel for the request and
 * FilterServiceViewModel for the multi-select UI state.
 */
class FilterServiceFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment
     * outlives its view.
     */
    private var binding: FragmentFilterBinding? = null

    /**
     * Scoped to the activity, so its request persists after this screen closes.
     */
    private val viewModel by activityViewModels<FilterViewModel>()

    /**
     * Scoped to this fragment, so unsaved selections are lost when the fragment is removed.
     */
    private val serviceViewModel by viewModels<FilterServiceViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = FragmentFilterBinding.inflate(inflater, container, false)
        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return
        // Collection starts only once the view lifecycle reaches STARTED, which comes after the
        // configure calls below have installed the adapter that the collector casts to.
        this.observeUiState(binding)
        this.configure(binding.listView)
        this.configure(binding.toolbarInclude.toolbar)
        setTrackingScreen(TrackScreen.Filter.Service(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter's listener captures this fragment, so the adapter is detached before the
        // binding is dropped.
        this.binding?.listView.apply {
            this?.adapter = null
        }
        this.binding = null
    }

    private fun observeUiState(binding: FragmentFilterBinding) {
        // Option lists are loaded first. The request must be assigned before
        // updateViewFromRequest, which marks rows from it. The cast throws if the shared request
        // is not a RequestService.
        serviceViewModel.loadFilterServiceData(viewModel.availabilityTypes, viewModel.getFilteredServices())
        serviceViewModel.request = viewModel.request as RequestService
        serviceViewModel.updateViewFromRequest()

        viewLifecycleOwner.lifecycleScope.launch {
            // distinctUntilChanged skips emissions whose filterServiceData equals the previous
            // one, so other state changes do not resubmit the list.
            val flow = serviceViewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.filterServiceData }
                .distinctUntilChanged()

            flow.collect { filterServiceData ->
                // Scope / availability toggles only appear when the signed-in member has a
                // member level that gets pro features.
                val items = buildList {
                    addAll(filterServiceData.generalItems)
                    val member = CurrentMemberManager.currentMember
                    if (member?.memberStatus?.getsProFeatures() == true) {
                        add(ServiceRow.ServiceHeader(resources.getString(R.string.filter_service_scope)))
                        addAll(filterServiceData.scopeItems)
                        add(ServiceRow.HintRow(resources.getString(R.string.filter_service_exclude_note)))
                        add(ServiceRow.ServiceHeader(resources.getString(R.string.filter_service_available_to)))
                        addAll(filterServiceData.availabilityItems)
                    }
                    add(ServiceRow.ServiceHeader(resources.getString(R.string.filter_service_services)))
                    addAll(filterServiceData.serviceItems)
                    add(ServiceRow.PoweredBy)
                }
                (binding.listView.adapter as FilterServiceListAdapter).submitList(items)
            }
        }
    }

    private fun configure(recyclerView: RecyclerView) {
        // With no animator, rows redrawn after a toggle show no change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = FilterServiceListAdapter()
        adapter.listener = object : FilterServiceItemListener {
            override fun serviceItemSelected(item: ServiceRow) {
                // Only the screen's state changes here, and the redrawn list arrives through the
                // uiState collector.
                serviceViewModel.toggleItem(item)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addNavigationBarPadding()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.inflateMenu(R.menu.save)
        toolbar.setTitle(R.string.filter_title_service)
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    // View selections are copied into the request before it is handed to the
                    // shared model; swapping these two calls would pass the old selection.
                    serviceViewModel.updateRequestFromView()
                    viewModel.updateService(serviceViewModel.request)
                    findNavController().navigateUp()
                    true
                }
                else -> false
            }
        }
    }

    companion object {
        private const val TAG = "FilterServiceFragment"
    }
}
