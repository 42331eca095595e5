/*
 * Shows a selectable list of countries for a filter, with a leading row for no country, and writes
 * the user's pick into the activity-scoped filter view model before navigating back. onCreateView
 * inflates the binding, and onViewCreated starts observing the fragment-scoped country view model
 * and then sets up the list and toolbar. Each Countries state rebuilds the rows, marking as
 * selected the one whose code matches the country in the shared request, and submits them to the
 * list adapter. The binding is released in onDestroyView, so view access is only valid between
 * those two callbacks.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.country

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import kotlinx.coroutines.launch

class FilterCountryFragment : Fragment() {

    companion object { private const val TAG = "FilterCountryFragment" }

    private var binding: FragmentFilterBinding? = null
    /**
     * Scoped to the activity, so the selection survives this fragment and is seen by other filter
     * screens; its request must be a RequestCountry here or the cast below throws.
     */
    internal val viewModel: FilterViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the loaded country list lives only as long as this screen.
     */
    private val countryViewModel: FilterCountryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val destinationBinding = FragmentFilterBinding.inflate(inflater, container, false)
        binding = destinationBinding
        return destinationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns without wiring anything if the binding is already gone.
        val binding = binding ?: return
        observeUiState(binding)
        configure(binding.listView)
        configure(binding.toolbarInclude.toolbar)
        setTrackingScreen(TrackScreen.Filter.Country(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding stops the RecyclerView from keeping it
        // and its listener after the view is destroyed.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun observeUiState(binding: FragmentFilterBinding) {
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view lifecycle is at least STARTED, which
            // is after onViewCreated has installed the adapter that the cast below expects.
            countryViewModel.getUiState()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        FilterCountryViewModel.UIState.InitialLoading -> {
                            binding.emptyView.isVisible = false
                            binding.listView.isVisible = false
                            binding.loadingSpinner.isVisible = true
                            binding.loadingSpinner.start()
                        }

                        is FilterCountryViewModel.UIState.Countries -> {
                            // The selection is read from the shared request on every emission, so
                            // a change made through updateCountry shows up in the next state.
                            val initialSelectedCode = (viewModel.request as RequestCountry).country?.code
                            val selectedCode = initialSelectedCode
                            val countries = state.countries
                            // Example: with no selected code and countries A and B, this gives
                            // three rows, and only the first is marked selected; with B's code
                            // selected, only B's row is.
                            val rows = buildList {
                                // First row stands for no country selected
                                add(CountryRow.Text(country = null, isSelected = selectedCode == null))
                                countries?.forEach { country ->
                                    add(CountryRow.Text(country, isSelected = country.code == selectedCode))
                                }
                            }

                            if (rows.isEmpty()) {
                                binding.emptyView.isVisible = true
                                binding.listView.isVisible = false
                            } else {
                                binding.emptyView.isVisible = false
                                binding.listView.isVisible = true
                            }

                            // A refresh keeps the spinner showing alongside the current rows
                            // instead of hiding them.
                            if (state.isRefreshing) {
                                binding.loadingSpinner.isVisible = true
                                binding.loadingSpinner.start()
                            } else {
                                binding.loadingSpinner.isVisible = false
                                binding.loadingSpinner.stop()
                            }

                            (binding.listView.adapter as FilterCountryListAdapter).submitList(rows)
                        }
                    }
                }
        }
    }

    private fun configure(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = FilterCountryListAdapter().apply {
            // Tapping a row applies the choice at once, where null clears the country filter, then
            // leaves the screen.
            listener = object : FilterCountrySelectionListener {
                override fun countrySelected(country: Country?) {
                    viewModel.updateCountry(country)
                    findNavController().navigateUp()
                }
            }
        }
        recyclerView.addNavigationBarPadding()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.inflateMenu(R.menu.save)
        toolbar.setTitle(R.string.filter_title_country)
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Save only navigates up, since the selection was already stored when a row was tapped;
        // any other menu item is reported as unhandled.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    findNavController().navigateUp()
                    true
                }
                else -> false
            }
        }
    }
}
