/*
 * Shows a genre filter screen where the user builds sets of included and excluded genres, held in
 * a fragment-scoped FilterGenreViewModel seeded from the current RequestGenre of the
 * activity-scoped FilterViewModel. onViewCreated starts collecting uiState, then sets up the list,
 * the selection bar and the toolbar. Each Genres state rebuilds the summary text, the rows and the
 * visibility of each view. Selections stay local until Save copies both sets into FilterViewModel
 * and navigates up. The "any genre" row clears the filter instead, and the navigation icon leaves
 * without saving.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.genre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilterBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.ui.activities.filter.FilterViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import kotlinx.coroutines.launch

class FilterGenreFragment : Fragment() {

    companion object {
        @Suppress("unused")
        private const val TAG = "GenresFragment"
    }

    /**
     * Scoped to the hosting activity, so the updateGenres calls here change the same
     * FilterViewModel that the activity and its other screens see.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    val genreViewModel: FilterGenreViewModel by viewModels {
        // The cast requires the activity's request to be a RequestGenre; any other type throws
        // when genreViewModel is first used. Null sets become empty sets, so a request with no
        // genre filter opens with nothing selected.
        val request = viewModel.request as RequestGenre
        FilterGenreViewModel.Factory(
            includeGenre = request.includeGenre ?: setOf(),
            excludeGenre = request.excludeGenre ?: setOf()
        )
    }

    /**
     * Nullable because the view can be destroyed while the fragment lives on; it is set in
     * onCreateView and cleared in onDestroyView.
     */
    private var binding: FragmentFilterBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // flowWithLifecycle only delivers values once the view lifecycle is STARTED, after
        // onViewCreated returns, so configure() has already installed the adapter that the Genres
        // branch casts.
        observeUiState(binding)

        binding.listView.configure()
        binding.genreSelectionBar.configure()
        binding.toolbarInclude.toolbar.configure()

        setTrackingScreen(TrackScreen.Filter.Genre(viewModel.request))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter releases it and its listener, which captures this fragment, along
        // with the old view.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun observeUiState(binding: FragmentFilterBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            genreViewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { uiState ->
                    when (uiState) {
                        FilterGenreViewModel.UIState.InitialLoading -> {
                            binding.emptyView.visibility = View.GONE
                            binding.listView.visibility = View.GONE
                            binding.genreSelectionBar.visibility = View.GONE
                            binding.loadingSpinner.visibility = View.VISIBLE
                            binding.loadingSpinner.start()
                        }

                        is FilterGenreViewModel.UIState.Genres -> {
                            // Both counts come straight from the view model rather than from
                            // uiState, so the summary reflects its current sets.
                            val includeSize = genreViewModel.getIncludedGenres().size
                            val excludeSize = genreViewModel.getExcludedGenres().size
                            // For example, 2 included and 0 excluded gives "Include 2 genres", 0
                            // and 1 gives "Exclude 1 genre", and 1 and 3 gives "Include 1 and
                            // exclude 3 genres".
                            binding.genreSelection.text = when {
                                includeSize == 0 && excludeSize == 0 ->
                                    "Select genres once to include, twice to exclude"
                                excludeSize == 0 ->
                                    "Include $includeSize ${if (includeSize == 1) "genre" else "genres"}"
                                includeSize == 0 ->
                                    "Exclude $excludeSize ${if (excludeSize == 1) "genre" else "genres"}"
                                else ->
                                    "Include $includeSize and exclude $excludeSize genres"
                            }

                            val rows = mutableListOf<GenreRow>()
                            // The first row has a null genre and stands for any genre; it shows as
                            // Included when getNoGenresSelected returns true.
                            val anySelected = genreViewModel.getNoGenresSelected()
                            rows += GenreRow.Text(genre = null, state = if (anySelected) GenreSelectionState.Included else GenreSelectionState.Unselected)
                            uiState.genres.forEach { vm ->
                                rows += GenreRow.Text(genre = vm.genre, state = vm.state)
                            }

                            if (rows.isNotEmpty()) {
                                binding.emptyView.visibility = View.GONE
                                binding.listView.visibility = View.VISIBLE
                                binding.genreSelectionBar.visibility = View.VISIBLE
                            } else {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.listView.visibility = View.GONE
                                binding.genreSelectionBar.visibility = View.GONE
                            }
                            // During a refresh the spinner shows over the list, which stays
                            // visible; only InitialLoading hides the list.
                            if (uiState.isRefreshing) {
                                binding.loadingSpinner.visibility = View.VISIBLE
                                binding.loadingSpinner.start()
                            } else {
                                binding.loadingSpinner.visibility = View.GONE
                                binding.loadingSpinner.stop()
                            }
                            (binding.listView.adapter as FilterGenreListAdapter)
                                .submitList(rows)
                        }
                    }
                }
        }
    }

    private fun RecyclerView.configure() {
        // The RecyclerView's own size does not depend on its contents, so item changes skip a full
        // re-measure.
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireContext())
        adapter = FilterGenreListAdapter()
            .apply {
                listener = object : FilterGenreSelectionListener {
                    override fun genreSelected(genre: Genre?) {
                        if (genre != null) {
                            // Only the local view model changes here; FilterViewModel is not
                            // touched until Save.
                            genreViewModel.toggleGenre(genre)
                        } else {
                            // The "any genre" row clears the filter and closes the screen
                            this@FilterGenreFragment.viewModel.updateGenres(null, null)
                            findNavController().navigateUp()
                        }
                    }
                }
            }
    }

    /**
     * Shows the selection bar and pads it so it clears the system navigation bar.
     */
    private fun LinearLayout.configure() {
        visibility = View.VISIBLE
        addNavigationBarPadding()
    }

    private fun MaterialToolbar.configure() {
        inflateMenu(R.menu.save)
        setTitle(R.string.filter_title_genre)
        setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Returns true only for Save, marking that click as handled; any other item returns false.
        setOnMenuItemClickListener { menuItem ->
            return@setOnMenuItemClickListener when (menuItem.itemId) {
                R.id.action_save -> {
                    // Both sets are passed even when empty, so saving with nothing selected stores
                    // empty sets rather than nulls.
                    viewModel.updateGenres(
                        includeGenre = genreViewModel.getIncludedGenres(),
                        excludeGenre = genreViewModel.getExcludedGenres()
                    )
                    findNavController().navigateUp()
                    true
                }

                else -> false
            }
        }
    }
}
