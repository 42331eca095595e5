/*
 * Shows a member's published stories as a paged list with swipe-to-refresh and a toolbar filter.
 * When the view is created, it hands the view model a StoriesRequester set to the route's member,
 * published stories only, newest first. It then draws every viewEvents event into the adapter and
 * switches between the list and the empty view. The filter screen's result either replaces the
 * request with a returned StoriesRequestBuilder or resets it. Scrolling near the end asks for the
 * next page, and a swipe reloads.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.StoriesRequester
import com.zalsanex.zalsanex.databinding.FragmentStoriesBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.model.filter.RequestStoryWherePublished
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderLoading
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.StoriesPaginatingViewModel
import com.zalsanex.zalsanex.ui.item.StorySummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.recyclerview.widget.RecyclerView

class StoriesFragment : Fragment() {

    companion object {
        const val ARG_STORIES_REQUEST_BUILDER = "ARG_STORIES_REQUEST_BUILDER"

        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val TAG = "StoriesFragment"
    }

    /**
     * viewModels() scopes the view model to this fragment, so loaded items and the current request
     * outlive a rebuilt view.
     */
    internal val viewModel: StoriesPaginatingViewModel by viewModels()

    /**
     * Lazy, and first read in onViewCreated, when findNavController works; getBackStackEntry
     * throws if no MemberStories entry is on the back stack.
     */
    private val route: Route.MemberStories by lazy {
        findNavController().getBackStackEntry<Route.MemberStories>().toRoute()
    }

    private var _binding: FragmentStoriesBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, so callbacks that may run later use
     * _binding?. instead.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: StorySummariesRecyclerViewAdapter

    /**
     * Registered while the fragment is constructed, because the Activity Result API requires
     * registration before the fragment starts.
     */
    private val openFilter = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A missing extra, or one of the wrong type, gives null and leaves the current
                // request unchanged.
                val builder = result.data
                    ?.extras
                    ?.getSafeSerializable(
                        "requestBuilder",
                        StoriesRequestBuilder::class.java
                    )
                if (builder != null) {
                    viewModel.updateRequest(builder)
                }
            }
            // custom result code: reset the filter
            2 -> {
                viewModel.resetRequest()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so each rebuilt view hands the view model a new requester
        // built from the route's memberId.
        val viewModelRequester = StoriesRequester().apply {
            builder.memberId = route.memberId
            builder.published = RequestStoryWherePublished.Published.Yes
            builder.sort = PaginatedRequestSort.StoriesSort(StoriesSort.WhenPublishedLatestFirst)
        }
        viewModel.setRequester(viewModelRequester)

        binding.toolbar.title = route.title

        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }


        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_filter -> {
                    // Passes the active request so the filter screen opens with the current
                    // settings.
                    val intent = getFilterIntent(
                        viewModel.currentRequest,
                        null,
                        false,
                    )
                    openFilter.launch(intent)
                    // Returning true marks the click as handled; other items fall through as
                    // unhandled.
                    true
                }
                else -> false
            }
        }

        // Seeded with a copy of the items already loaded, so a rebuilt view shows them before the
        // next event arrives.
        this@StoriesFragment.adapter = StorySummariesRecyclerViewAdapter(
                viewModel.getItemsCopy()
        )
        // Stable ids let RecyclerView match item views across notifyDataSetChanged; this only
        // works if the adapter's getItemId gives each story its own id.
        adapter.setHasStableIds(true)

        val listView : RecyclerView = binding.listView
        listView.adapter = adapter

        // Subscribed until the view's ON_DESTROY, so each recreated view holds a single
        // subscription; the handlers below still reach views only through _binding?. as a
        // precaution.
        viewModel.viewEvents
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe { event ->
                    when (event) {
                        is ListLoaderItemsChanged -> {
                            adapter.replaceItems(event.items)
                            adapter.notifyDataSetChanged()
                            // An empty result hides the list and shows the empty view with its
                            // header and a freshly rerolled quote.
                            if (event.items.isEmpty()) {
                                _binding?.emptyView?.apply {
                                    setHeaderText(this@StoriesFragment.resources.getString(R.string.no_stories))
                                    rerollQuote()
                                    visibility = View.VISIBLE
                                }
                                _binding?.listView?.visibility = View.GONE
                            } else {
                                _binding?.emptyView?.visibility = View.GONE
                                _binding?.listView?.visibility = View.VISIBLE
                            }
                        }
                        is ListLoaderError -> {
                            // Items are still replaced on error so the list reflects what the view
                            // model holds; the error is only logged at debug level.
                            adapter.replaceItems(event.items)
                            adapter.notifyDataSetChanged()
                            Log.d(TAG, "Error ${event.error}")
                        }
                        is ListLoaderReloadComplete -> {
                            adapter.replaceItems(event.items)
                            adapter.notifyDataSetChanged()
                            // Ends the refresh spinner once the reload has delivered its items.
                            _binding?.swipeRefresh?.isRefreshing = false
                        }
                        is ListLoaderLoading -> {}
                    }
                }

        // Infinite scrolling is attached only if a layout manager is already set on the list; with
        // none, scrolling never requests more pages.
        listView.layoutManager?.let {
            listView.addOnScrollListener(
                    object : EndlessRecyclerViewScrollListener(it) {
                        // page and totalItemsCount are ignored; getNextPage takes no arguments.
                        override fun onLoadMore(page: Int, totalItemsCount: Int) {
                            // get next page from viewModel
                            viewModel.getNextPage()
                        }
                    }
            )
        }

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.reload()
            // Clears the spinner as soon as reload is requested, so it does not stay visible until
            // ReloadComplete arrives.
            _binding?.swipeRefresh?.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field outlives the view, so detaching it first stops the adapter from
        // keeping the destroyed RecyclerView reachable.
        _binding?.listView?.adapter = null
        _binding = null
    }

}
