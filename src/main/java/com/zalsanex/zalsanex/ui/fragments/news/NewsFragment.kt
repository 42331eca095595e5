/*
 * Shows a paged list of news summaries in a RecyclerView, driven by a view model that emits item
 * lists as events. The requester arrives serialized in the fragment arguments, is checked in
 * onCreate, and is handed to the view model once the view and its event subscription exist.
 * Scrolling near the end asks for the next page, and swipe-to-refresh asks for a reload. Each
 * result event replaces the adapter's rows, and an empty result swaps the list for an empty-state
 * view. The binding lives only from onCreateView to onDestroyView, so event and refresh handlers
 * reach it through the nullable field.
 */
package com.zalsanex.zalsanex.ui.fragments.news

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.NewsItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.NewsRequester
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.member.NewsPaginatingViewModel
import com.zalsanex.zalsanex.ui.item.NewsSummariesAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

class NewsFragment : Fragment() {
    private lateinit var adapter: NewsSummariesAdapter
    private var _binding: FragmentSummariesListBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, so callbacks
     * that may outlive the view use _binding instead.
     */
    private val binding get() = _binding!!
    internal val viewModel: NewsPaginatingViewModel by viewModels()

    /**
     * Read once on first access, and throws if the argument is absent, so a fragment built without
     * newInstance fails here.
     */
    private val requester: NewsRequester by lazy {
        arguments?.getSafeSerializable(ARG_REQUESTER, NewsRequester::class.java)
            ?: throw IllegalArgumentException("Requester must be provided as an argument")
    }

    companion object {
        private const val TAG = "TagsFragment"
        private const val ARG_REQUESTER = "ARG_REQUESTER"


        fun newInstance(requester: Requester<AbstractPaginatedResponse.NewsResponse>): NewsFragment {
            val fragment = NewsFragment()
            val args = Bundle().apply {
                // The cast throws ClassCastException right here if the given requester does not
                // implement Serializable.
                putSerializable(ARG_REQUESTER, requester as Serializable)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails early when no requester was passed in the arguments
        requester
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = NewsSummariesAdapter()
        adapter.setHasStableIds(true)
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter
        // Tells RecyclerView that content changes do not alter the list view's own size, so it can
        // skip a layout pass on updates.
        binding.listView.setHasFixedSize(true)

        // Apply insets to the list view
        binding.listView.doOnApplyWindowInsets { v, _, padding ->
            v.setPadding(
                padding.left,
                padding.top + resources.getDimensionPixelSize(R.dimen.item_margin),
                padding.right,
                padding.bottom
            )
        }

        // Set up scroll listener for pagination
        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            // The page number and item count from the listener are not passed on, because
            // getNextPage takes no arguments.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        })

        // Set up swipe refresh
        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The spinner is cleared as soon as the reload is requested, and
            // ListLoaderReloadComplete clears it again later.
            _binding?.swiperefresh?.isRefreshing = false
        }

        // Set up view event subscription
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe { event ->
                when (event) {
                    is ListLoaderItemsChanged -> {
                        // Only ModelItemValue entries become rows, and other entry types are
                        // dropped. A value that is not a NewsItem makes the cast throw.
                        adapter.submitList(
                            event.items
                                .filterIsInstance<ModelItemValue<*>>()
                                .map {
                                    NewsSummariesAdapter.Row(
                                        it.value as NewsItem
                                    )
                                }
                        )

                        // Emptiness is checked on the unfiltered list. For example, a list of two
                        // non-ModelItemValue entries keeps the list view visible with zero rows.
                        if (event.items.isEmpty()) {
                            _binding?.emptyView?.apply {
                                setHeaderText(this@NewsFragment.resources.getString(R.string.no_stories))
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
                        // On error the rows still present are shown, but list and empty-view
                        // visibility are left as they were, and the error is only logged.
                        adapter.submitList(
                            event.items
                                .filterIsInstance<ModelItemValue<*>>()
                                .map {
                                    NewsSummariesAdapter.Row(
                                        it.value as NewsItem
                                    )
                                }
                        )
                        Log.d(TAG, "Error ${event.error}")
                    }

                    is ListLoaderReloadComplete -> {
                        adapter.submitList(
                            event.items
                                .filterIsInstance<ModelItemValue<*>>()
                                .map {
                                    NewsSummariesAdapter.Row(
                                        it.value as NewsItem
                                    )
                                }
                        )
                        // Stops the pull-to-refresh spinner once the view model reports the reload
                        // finished.
                        _binding?.swiperefresh?.isRefreshing = false
                    }

                    else -> {
                        // Other events are ignored here
                    }
                }
            }

        // Called after the subscription is set up, and again each time the view is recreated, so
        // the view model gets the same requester on every recreation.
        viewModel.setRequester(requester)


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the adapter from the list before dropping the binding
        _binding?.listView?.adapter = null
        _binding = null
    }
}
