/*
 * Runs the video store landing screen, together with the helpers that fill its two kinds of
 * horizontal shelf row. The fragment collects the view model's UI state and turns the main state
 * into adapter items: a header only when the member may use the store, a rentals row only when
 * there are rentals, then one shelf per collection. setupYourLibrary and setupShelf must run once
 * when a row's holder is created, because each configure overload only feeds data to the inner
 * adapter that setup installed. A refresh is triggered by a swipe, by the player going hidden
 * after being shown, and by each payment event.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreLandingBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreShelfBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.services.VideoStorePaymentEventRepository
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.extensions.setShelfSpacing
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.DismissRentalListener
import com.zalsanex.zalsanex.ui.item.VideoStoreProductListAdapter
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.item.YourRentalsListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * Sets the fixed parts of the rentals row: its title, a hidden description, a header that opens
 * the library, and the inner adapter with both listeners.
 */
internal fun setupYourLibrary(
    binding: ItemVideoStoreShelfBinding,
    watchFilmListener: WatchFilmListener,
    dismissRentalListener: DismissRentalListener,
) {
    binding.apply {
        title.text = root.context.getString(R.string.video_store_your_rentals)
        description.isVisible = false

        header.setOnClickListener { view ->
            view.findNavController().navigate(Route.VideoStoreLibrary) {
                anim { slide() }
            }
        }

        itemsList.adapter = YourRentalsListAdapter(watchFilmListener, dismissRentalListener)
        itemsList.setShelfSpacing()
        itemsList.allowHorizontalNestedScrolling()
        itemsList.setHasFixedSize(true)
        // A RecyclerView accepts only one snap helper, and attaching a second throws, so this
        // stays in one-time setup rather than in configure.
        PagerSnapHelper().attachToRecyclerView(itemsList)
    }
}

/**
 * If the binding's adapter is not a YourRentalsListAdapter, the safe cast makes this a no-op;
 * otherwise each rental is wrapped in an Item and submitted.
 */
internal fun configure(
    binding: ItemVideoStoreShelfBinding,
    rentals: List<VideoStoreRental>,
) {
    (binding.itemsList.adapter as? YourRentalsListAdapter)
        ?.submitList(rentals.map { YourRentalsListAdapter.Item(it) })
}

/**
 * Product shelves get no snap helper, and their title and description are left to configure
 * because they change with each collection bound.
 */
internal fun setupShelf(binding: ItemVideoStoreShelfBinding) {
    binding.apply {
        itemsList.adapter = VideoStoreProductListAdapter()
        itemsList.setShelfSpacing()
        itemsList.allowHorizontalNestedScrolling()
        itemsList.setHasFixedSize(true)
    }
}

internal fun configure(
    binding: ItemVideoStoreShelfBinding,
    shelf: VideoStoreLandingViewModel.CollectionWithProducts,
) {
    binding.title.text = shelf.collection.name

    // The HTML description is flattened to a plain string, so markup that yields only whitespace
    // counts as blank and hides the view.
    val text = TextViewHelper.processString(
        TextViewHelper.createSpannableStringFromHTML(shelf.collection.description)
    ).toString()
    // Both branches set visibility because the binding is reused across collections; otherwise a
    // hidden or shown state from the previous shelf would linger.
    if (text.isNotBlank()) {
        binding.description.text = text
        binding.description.isVisible = true
    } else {
        binding.description.isVisible = false
    }

    // The listener is reassigned on every bind so that it captures the id of the collection now
    // shown.
    binding.header.setOnClickListener { view ->
        view.findNavController().navigate(Route.VideoStoreCollection(shelf.collection.id)) {
            anim { slide() }
        }
    }
    (binding.itemsList.adapter as? VideoStoreProductListAdapter)?.submitList(shelf.products.map { VideoStoreProductListAdapter.Item(it) })
}


class VideoStoreLandingFragment : Fragment(), DismissRentalListener {

    companion object {
        private const val TAG = "VideoStoreLandingFragment"
    }

    /**
     * The view model is built through its Factory and scoped to this fragment.
     */
    private val viewModel: VideoStoreLandingViewModel by viewModels { VideoStoreLandingViewModel.Factory }
    /**
     * Holds a value only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentVideoStoreLandingBinding? = null
    /**
     * Both listeners are set only when the host context implements the interface, and they are
     * cleared in onDetach.
     */
    private var watchFilmListener: WatchFilmListener? = null
    private var filmSelectionListener: FilmSelectionListener? = null
    /**
     * Assigned in configureCollectionsRecyclerView before the state collector that submits to it
     * is launched.
     */
    internal lateinit var adapter: VideoStoreLandingAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WatchFilmListener) {
            watchFilmListener = context
        }
        if (context is FilmSelectionListener) {
            filmSelectionListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentVideoStoreLandingBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If there is no binding or the host lacks WatchFilmListener, the method returns before
        // anything is wired, so the screen never loads.
        val binding = _binding ?: return
        val watchFilmListener = watchFilmListener ?: return

        configureToolbar(binding)
        configureCollectionsRecyclerView(binding, watchFilmListener)

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        // flowWithLifecycle stops collecting below STARTED and starts again when the view returns,
        // so each restart receives the current state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { uiState ->
                    when (uiState) {
                        is VideoStoreLandingViewModel.UIState.InitialLoading -> {
                            // During the first load only the spinner shows; refreshes later keep
                            // the list visible and use the swipe indicator.
                            binding.list.visibility = View.GONE

                            binding.activityIndicator.start()
                            binding.activityIndicator.visibility = View.VISIBLE
                        }
                        is VideoStoreLandingViewModel.UIState.MainView -> {
                            binding.list.visibility = View.VISIBLE

                            binding.activityIndicator.visibility = View.GONE
                            binding.activityIndicator.stop()

                            binding.swipeRefresh.isRefreshing = uiState.isRefreshing

                            // The rows are rebuilt from scratch on every emission. For example, a
                            // home response with access allowed, no rentals and two collections
                            // yields HomeHeader, Shelf, Shelf.
                            val items = mutableListOf<VideoStoreLandingAdapter.Item>()
                            uiState.videoStoreHome?.let { home ->
                                home.takeIf { CurrentMemberManager.canAccessVideoStore }
                                    ?.let {
                                        items.add(
                                            VideoStoreLandingAdapter.Item.HomeHeader(it)
                                        )
                                    }
                            }
                            if (uiState.yourLibrary.isNotEmpty()) {
                                val yourLibrary = VideoStoreLandingAdapter.Item.YourLibrary(
                                    uiState.yourLibrary
                                )
                                items.add(yourLibrary)
                            }
                            items.addAll(uiState.collections.map { shelf ->
                                VideoStoreLandingAdapter.Item.Shelf(shelf)
                            })
                            adapter.submitList(items)
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Refresh once the player goes from visible to hidden.
            PlayerManager
                .state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it.isVisible }
                .distinctUntilChanged()
                .scan(
                    initial = false,
                ) { wasVisible, isVisible ->
                    if (wasVisible && !isVisible) {
                        // For example, with visibility going false, true, false, the scan first
                        // folds (false, true) into true, then sees (true, false) and refreshes;
                        // distinctUntilChanged keeps repeated values from reaching it.
                        viewModel.refresh()
                    }
                    isVisible
                }
                .collect()
        }

        // Every payment event triggers a refresh, whatever its contents.
        viewLifecycleOwner.lifecycleScope.launch {
            VideoStorePaymentEventRepository.paymentEvent
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    viewModel.refresh()
                }
        }

        // The first load is requested only after the collectors are launched.
        viewModel.initialLoad()
    }

    private fun configureToolbar(binding: FragmentVideoStoreLandingBinding) {
        binding.topAppBar.title = getString(R.string.video_store_browse_shelves)
        binding.topAppBar.setNavigationOnClickListener {
            it.findNavController().navigateUp()
        }

        // The menu click listener is installed only when a member id exists; without one, menu
        // taps do nothing.
        CurrentMemberManager.memberId?.let {
            binding.topAppBar.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_video_store_library -> {
                        navigateToVideoStoreLibrary(binding.root)
                        true
                    }

                    else -> false
                }
            }
        }
    }

    private fun navigateToVideoStoreLibrary(view: View) {
        view.findNavController().navigate(
            route = Route.VideoStoreLibrary,
        ) {
            anim {
                slide()
            }
        }
    }

    private fun configureCollectionsRecyclerView(
        binding: FragmentVideoStoreLandingBinding,
        watchFilmListener: WatchFilmListener
    ) {
        // The fragment serves as the dismiss listener and forwards to the view model through
        // dismiss.
        adapter = VideoStoreLandingAdapter(
            watchFilmListener = watchFilmListener,
            dismissRentalListener = this,
        )

        // Disable item animations.
        binding.list.itemAnimator = null
        binding.list.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        watchFilmListener = null
        filmSelectionListener = null
    }

    /**
     * Forwards dismissals from the rentals row to the view model.
     */
    override fun dismiss(productId: String, expiryMs: Long) {
        viewModel.dismissRental(productId, expiryMs)
    }
}
