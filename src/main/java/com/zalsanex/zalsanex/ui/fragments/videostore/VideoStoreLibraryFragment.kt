/*
 * Shows the user's video store rentals and viewing history as one list, and sends taps on its rows
 * to detail, film or playback screens. onViewCreated starts three collectors in the view's
 * lifecycle scope. The first tells the view model whether a video may be watched, based on whether
 * the player is playing. The second draws each UI state into the spinner, list and empty view. The
 * third refreshes the library after the player closes. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.VideoStoreProductSummary
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchItems
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreLibraryBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.item.VideoStoreLibraryListAdapter
import com.zalsanex.zalsanex.ui.item.VideoStoreLibraryListListener
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * Passed to the adapter as its listener, so row taps and watch requests from the list come back to
 * the override methods at the end of this class.
 */
class VideoStoreLibraryFragment : Fragment(), VideoStoreLibraryListListener {

    internal val viewModel: VideoStoreLibraryViewModel by viewModels { VideoStoreLibraryViewModel.Factory }
    /**
     * Cleared in onDestroyView; the collectors use the non-null local copy taken at the start of
     * onViewCreated.
     */
    private var binding: FragmentVideoStoreLibraryBinding? = null
    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: VideoStoreLibraryListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoStoreLibraryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        // Without a ZalsanexApplication or its player manager, the method returns here and none of
        // the toolbar, list or collectors below are set up.
        val manager = (activity?.application as? ZalsanexApplication)?.container?.rocketPlayerManager ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            // Negated, so a playing video turns watching off and a stopped one turns it back on.
            manager.isVideoPlaying
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { isPlaying ->
                    viewModel.updateCanWatchVideo(!isPlaying)
                }
        }

        b.includedToolbar.toolbar.title = getString(R.string.video_store_library)
        b.includedToolbar.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        b.listView.layoutManager = layoutManager
        adapter = VideoStoreLibraryListAdapter(this)
        b.listView.adapter = adapter

        b.swiperefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        is VideoStoreLibraryViewModel.UIState.InitialLoading -> {
                            b.loadingSpinner.start()
                            b.listView.visibility = View.GONE
                            b.loadingSpinner.visibility = View.VISIBLE
                            // The pull-to-refresh indicator stays off here because the spinner
                            // already shows progress.
                            b.swiperefresh.isRefreshing = false
                        }
                        is VideoStoreLibraryViewModel.UIState.Library -> {
                            b.loadingSpinner.stop()
                            b.listView.visibility = View.VISIBLE
                            b.loadingSpinner.visibility = View.GONE
                            b.swiperefresh.isRefreshing = state.isRefreshing

                            // A section with a null list is left out, header included, but an
                            // empty non-null list still adds its header. For example, library =
                            // emptyList() and history = null gives one header row, so the list is
                            // shown rather than the empty view.
                            val rentals = buildList {
                                state.library?.let {
                                    add(VideoStoreLibraryListAdapter.Row.Header(VideoStoreLibraryListAdapter.Section.Rentals))
                                    it.forEach { add(VideoStoreLibraryListAdapter.Row.Rental(it)) }
                                }
                            }
                            val history = buildList {
                                state.history?.let {
                                    add(VideoStoreLibraryListAdapter.Row.Header(VideoStoreLibraryListAdapter.Section.History))
                                    it.forEach { add(VideoStoreLibraryListAdapter.Row.History(it)) }
                                }
                            }

                            // Rentals come first, then history.
                            val rows = rentals + history

                            // The empty view appears only when both lists are null.
                            if (rows.isNotEmpty()) {
                                b.listView.visibility = View.VISIBLE
                                adapter.submitList(rows)
                                b.emptyView.visibility = View.GONE
                            } else {
                                b.emptyView.setHeaderText("No rentals yet.")
                                b.emptyView.visibility = View.VISIBLE
                                b.listView.visibility = View.GONE
                                adapter.submitList(emptyList())
                            }
                        }
                    }
                }
        }

        // Refresh the library once the video player is dismissed.
        viewLifecycleOwner.lifecycleScope.launch {
            // scan starts from false and remembers the last visibility. With distinctUntilChanged,
            // the sequence true then false gives wasVisible = true and isVisible = false, which
            // refreshes exactly once per close. The bare collect() just keeps the flow running.
            PlayerManager.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.isVisible }
                .distinctUntilChanged()
                .scan(false) { wasVisible, isVisible ->
                    if (wasVisible && !isVisible) {
                        viewModel.refresh()
                    }
                    isVisible
                }
                .collect()
        }
    }

    override fun onDestroyView() {
        super<Fragment>.onDestroyView()
        binding = null
    }

    override fun historyItemDidClick(
        historyItem: IVideoStoreProductSummary,
        sender: View
    ) {
        // Runs in the view's lifecycleScope, so the fetch is cancelled when the view is torn
        // down. sender is disabled for the duration to block repeated taps starting
        // parallel fetches.
        viewLifecycleOwner.lifecycleScope.launch {
            sender.isEnabled = false

            val videoStoreAPI = ZalsanexAPIManager.shared().videoStoreAPI
            // Non-empty items open the store details. Empty items fall back to the film screen
            // when filmId is non-null, and otherwise nothing navigates.
            videoStoreAPI.lb_fetchItems(historyItem.id).let { result ->
                result.onSuccess { items ->
                    (if (items.isNotEmpty()) Route.VideoStoreDetails(historyItem.id) else historyItem.filmId?.let { Route.Film(it) })?.let { screen ->
                        sender.findNavController().navigate(screen) {
                            anim {
                                slide()
                            }
                        }
                    }
                }.onFailure {
                    // A failure is only logged; the user stays on this screen.
                    Log.d("🗿Failed to fetch history items", it.toString())
                }
            }
            // Reached after both success and failure, so the row becomes tappable again either
            // way.
            sender.isEnabled = true
        }
    }

    /**
     * Rentals go straight to details with no fetch, unlike history rows.
     */
    override fun rentalItemDidClick(rentalItem: IVideoStoreProductSummary, sender: View) {
        sender.findNavController().navigate(Route.VideoStoreDetails(rentalItem.id)) {
            anim {
                slide()
            }
        }
    }

    /**
     * Handed to the hosting activity only if it implements WatchFilmListener; otherwise the
     * request is dropped without notice.
     */
    override fun watch(itemId: String, productId: String) {
        (requireActivity() as? WatchFilmListener)?.watch(itemId, productId)
    }
}
