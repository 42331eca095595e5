/*
 * Builds the grid with a column count taken from the display metrics, then runs two collections
 * tied to the view lifecycle: one for the collection state and one for view events, and both end
 * the refresh spinner. The fragment itself is the adapter's selection listener, turning a tap into
 * navigation to the film and a long press into the film action sheet.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.recyclerview.widget.GridLayoutManager
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.databinding.FragmentFilmCollectionGridBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.FilmCollectionGridAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.numberOfGridColumns
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Every film of the collection named by Route.FilmCollection as a poster grid; the toolbar takes
 * the collection's name once it has loaded.
 */
class FilmCollectionGridFragment : Fragment(), FilmSelectionListener {
    private var binding: FragmentFilmCollectionGridBinding? = null
    /**
     * The adapter belongs to the fragment rather than the view, so it outlives each view;
     * onDestroyView drops only the binding.
     */
    private val adapter = FilmCollectionGridAdapter(this, fadeWatched = true)
    private val viewModel: FilmCollectionViewModel by viewModels {
        // The collection id is read from the Route.FilmCollection back stack entry when the view
        // model is first accessed; getBackStackEntry throws if that route is not on the back
        // stack.
        FilmCollectionViewModel.Factory(findNavController().getBackStackEntry<Route.FilmCollection>().toRoute<Route.FilmCollection>().id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFilmCollectionGridBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.topAppBar.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        // A pull calls refresh, and the spinner is cleared only when a collection or an event
        // arrives.
        binding.filmContent.swiperefresh.setOnRefreshListener { viewModel.refresh() }
        binding.filmContent.listView.layoutManager = GridLayoutManager(requireContext(), resources.displayMetrics.numberOfGridColumns)
        binding.filmContent.listView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // filterNotNull skips the null state before the first load, so the title and grid are
            // first set when data arrives.
            viewModel.collection
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { collection ->
                    binding.filmContent.swiperefresh.isRefreshing = false
                    binding.topAppBar.toolbar.title = collection.name
                    // submitList diffs against the current list instead of redrawing every row.
                    adapter.submitList(collection.films.map { FilmCollectionGridAdapter.Item(it) })
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.viewEvents
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { event ->
                    binding.filmContent.swiperefresh.isRefreshing = false
                    // Any other event type only stops the spinner, and an error with no message
                    // shows an empty snack bar.
                    if (event is FilmCollectionLoadFailed) showErrorSnackBar(event.error.message ?: "")
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun filmSelected(film: FilmSummary) {
        // The slide animation applies to this navigation only.
        findNavController().navigate(Route.Film(film.id)) { anim { slide() } }
    }

    override fun filmLongClicked(film: FilmSummary) {
        showFilmActionSheet(film)
    }
}
