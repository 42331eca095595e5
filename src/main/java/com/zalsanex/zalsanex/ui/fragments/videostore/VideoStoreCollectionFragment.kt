/*
 * Shows one video store collection's products in a three-column grid. The grid is driven by the
 * UIState flow of a VideoStoreCollectionViewModel made for the route's id. Each state decides
 * which of the spinner, list and empty-shelf view is visible. The initial load shows only the
 * spinner, a loaded state shows the list (or the empty shelf when there are no products), and an
 * error shows the empty shelf titled with the error message. Pull-to-refresh calls refresh, and
 * initialLoad runs each time the view is created.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.recyclerview.widget.GridLayoutManager
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreCollectionBinding
import com.zalsanex.zalsanex.ui.item.VideoStoreProductListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

/**
 * One video store collection (Route.VideoStoreCollection): its name in the toolbar and its
 * products as a poster grid; a poster opens the product.
 */
class VideoStoreCollectionFragment : Fragment() {
    private var binding: FragmentVideoStoreCollectionBinding? = null

    /**
     * Read lazily from the navigation back stack entry, so the route is only looked up on first
     * use, once the fragment has its NavController.
     */
    private val route by lazy { findNavController().getBackStackEntry<Route.VideoStoreCollection>().toRoute<Route.VideoStoreCollection>() }
    /**
     * The factory only runs when the view model is first created; later views of the same fragment
     * reuse it with the same id.
     */
    private val viewModel: VideoStoreCollectionViewModel by viewModels { VideoStoreCollectionViewModel.Factory(route.id) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentVideoStoreCollectionBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        val adapter = VideoStoreProductListAdapter()
        binding.listView.layoutManager = GridLayoutManager(requireContext(), GRID_COLUMNS)
        binding.listView.adapter = adapter
        binding.swiperefresh.setOnRefreshListener { viewModel.refresh() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                binding.loadingSpinner.isVisible = state is VideoStoreCollectionViewModel.UIState.InitialLoading
                when (state) {
                    is VideoStoreCollectionViewModel.UIState.InitialLoading -> {
                        binding.listView.isVisible = false
                        binding.emptyShelfView.isVisible = false
                        binding.loadingSpinner.start()
                    }
                    is VideoStoreCollectionViewModel.UIState.MainView -> {
                        binding.loadingSpinner.stop()
                        // The refresh indicator follows the state, so it stops once the view model
                        // reports the refresh as done.
                        binding.swiperefresh.isRefreshing = state.isRefreshing
                        binding.toolbar.title = state.name
                        // Each product is wrapped in an adapter Item before the list is submitted.
                        adapter.submitList(state.products.map { VideoStoreProductListAdapter.Item(it) })
                        binding.listView.isVisible = state.products.isNotEmpty()
                        binding.emptyShelfView.isVisible = state.products.isEmpty()
                    }
                    is VideoStoreCollectionViewModel.UIState.Error -> {
                        binding.loadingSpinner.stop()
                        binding.swiperefresh.isRefreshing = false
                        binding.listView.isVisible = false
                        binding.emptyShelfView.title = state.error.message
                        binding.emptyShelfView.isVisible = true
                    }
                }
            }
        }
        viewModel.initialLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding lets the RecyclerView release its item
        // views along with the view.
        binding?.listView?.adapter = null
        binding = null
    }

    companion object {
        private const val GRID_COLUMNS = 3
    }
}
