/*
 * Shows a pickable list of languages for a filter and writes the pick into a filter request shared
 * across the activity. The screen-scoped language view model emits UI states. Each state is
 * rendered as a list that starts with a "no language" row, with the request's current language
 * marked as selected. Tapping a row updates the shared request and navigates up. The toolbar's
 * back and save actions only navigate up. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.language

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
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import kotlinx.coroutines.launch

class FilterLanguageFragment : Fragment() {

//region Properties

    private var binding : FragmentFilterBinding? = null

    /**
     * Activity-scoped, so the chosen language outlives this fragment; its request is read as a
     * RequestLanguage when rows are built.
     */
    internal val viewModel : FilterViewModel by activityViewModels()
    /**
     * Fragment-scoped source of the language list and loading state.
     */
    private val languageViewModel : FilterLanguageViewModel by viewModels()

//endregion

    //region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentFilterBinding.inflate(inflater, container, false)
            .also {
                binding = it
            }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If there is no binding, nothing is observed or configured.
        val binding = binding ?: return
        // flowWithLifecycle only collects once the view lifecycle is STARTED, so the adapter set
        // by configure below exists before the cast in the collector runs.
        observeUiState(binding)
        binding.listView.configure()
        binding.toolbarInclude.toolbar.configure()

        setTrackingScreen(TrackScreen.Filter.Language(
            requestBuilder = viewModel.request
        ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter stops the destroyed view from holding it and its listener, which
        // refers to this fragment.
        binding?.listView?.adapter = null
        binding = null
    }

//endregion

//region Functions

    private fun observeUiState(
        binding: FragmentFilterBinding
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            languageViewModel
                .uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    when (it) {

                        // Until the first list arrives, only the spinner is visible.
                        FilterLanguageViewModel.UIState.InitialLoading -> {
                            binding.emptyView.visibility = View.GONE
                            binding.listView.visibility = View.GONE

                            binding.loadingSpinner.visibility = View.VISIBLE
                            binding.loadingSpinner.start()
                        }

                        is FilterLanguageViewModel.UIState.Languages -> {
                            // The shared request must be a RequestLanguage here. A null language
                            // means no filter is set, which selects the leading row.
                            val selectedCode = (viewModel.request as RequestLanguage).language?.code

                            // Example: with languages A and B and no language filter, rows are
                            // [none (selected), A, B]; with B's code set, only B is selected.
                            val rows = buildList {

                                // Row without a language, selected when no language filter is set
                                add(LanguageRow.Text(
                                    language = null,
                                    isSelected = selectedCode == null
                                ))

                                // A null list leaves just the leading row.
                                it.languages?.forEach { language ->
                                    add(
                                        LanguageRow.Text(
                                            language = language,
                                            isSelected = language.code == selectedCode
                                        )
                                    )
                                }
                            }

                            if (rows.isNotEmpty()) {
                                binding.emptyView.visibility = View.GONE
                                binding.listView.visibility = View.VISIBLE
                            } else {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.listView.visibility = View.GONE
                            }

                            // While refreshing, the spinner shows alongside the current rows
                            // instead of replacing them.
                            when (it.isRefreshing) {

                                true -> {
                                    binding.loadingSpinner.visibility = View.VISIBLE
                                    binding.loadingSpinner.start()
                                }

                                false -> {
                                    binding.loadingSpinner.visibility = View.GONE
                                    binding.loadingSpinner.stop()
                                }
                            }

                            // This is the adapter installed by RecyclerView.configure; submitting
                            // the list replaces the rows shown.
                            val adapter = binding.listView.adapter as FilterLanguageListAdapter
                            adapter.submitList(rows)
                        }
                    }
                }
        }
    }

    private fun RecyclerView.configure() {
        layoutManager = LinearLayoutManager(requireContext())
        // A tap applies the choice right away, so no separate save step is needed.
        adapter = FilterLanguageListAdapter().also { adapter ->
            adapter.listener = object : FilterLanguageSelectionListener {
                override fun languageSelected(language: Language?) {
                    // The language is stored before navigating up, so the previous screen reads
                    // the updated request; null clears the filter.
                    viewModel.updateLanguage(language)
                    findNavController().navigateUp()
                }
            }
        }
        addNavigationBarPadding()
    }

    private fun MaterialToolbar.configure() {
        inflateMenu(R.menu.save)
        setTitle(R.string.filter_title_language)

        setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Returning true consumes only the save item; other items fall through as unhandled.
        setOnMenuItemClickListener {
            when (it.itemId) {

                R.id.action_save -> {
                    // Save just closes the screen, because the selection was already written on
                    // tap.
                    findNavController().navigateUp()
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

//endregion

    companion object {
        private const val TAG = "FilterLanguageFragment"
    }
}
