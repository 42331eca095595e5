/*
 * Hosts the popular reviews list, wiring a fragment-scoped view model to a list adapter, a
 * pull-to-refresh control and an endless scroll listener. The view model's live data feeds rows
 * into the adapter, and its state flow reports errors as snackbars. Refresh reloads the data, and
 * scrolling near the end requests the next page. A spinner hides the list until the first review
 * row arrives.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener

import kotlinx.coroutines.launch

class PopularReviewsFragment : Fragment() {
    private var viewModel: PopularReviewsViewModel? = null
    private var binding: FragmentSummariesListBinding? = null

    private var logEntrySelectionListener: LogEntrySelectionListener? = null
    private var memberSelectionListener: MemberSelectionListener? = null
    private var filmSelectionListener: FilmSelectionListener? = null

    /**
     * Each listener is kept only if the host context implements it. Otherwise it stays null and is
     * passed to the adapter as null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LogEntrySelectionListener) {
            logEntrySelectionListener = context
        }
        if (context is MemberSelectionListener) {
            memberSelectionListener = context
        }
        if (context is FilmSelectionListener) {
            filmSelectionListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The method returns early without setup if the view was never inflated.
        val binding = binding ?: return

        // Because the provider is scoped to this fragment, the same view model instance is
        // returned when the view is recreated.
        val viewModel = ViewModelProvider(this)[PopularReviewsViewModel::class.java]
        this.viewModel = viewModel

        val adapter = PopularReviewsAdapter(
            memberSelectionListener,
            logEntrySelectionListener,
            filmSelectionListener
        )
        binding.listView.adapter = adapter

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.listView.layoutManager = layoutManager

        // The spinner stays up and the list stays invisible until a list holding a review row is
        // observed.
        showLoading()

        viewModel.logEntriesLiveData.observe(viewLifecycleOwner) { list ->
            // Keep the spinner until at least one review has arrived
            if (list.isNotEmpty() && list.any { it is PopularReviewsFragCell.ReviewSummaryRow }) {
                hideLoading()
            }
            adapter.submitList(list)
            // Any emission, even one that leaves the spinner up, ends the pull-to-refresh
            // indicator.
            binding.swiperefresh.isRefreshing = false
        }

        lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts each time it
            // returns there.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    val errorMessage = state.lastError?.localizedMessage
                    if (errorMessage != null) {
                        // Each non-null lastError asks the view model to clear it, shows its
                        // message in a snackbar and triggers a status check.
                        viewModel.clearErrors()
                        showErrorSnackBar(errorMessage, 0)
                        SystemStatusManager.checkStatus()
                    }
                }
            }
        }

        binding.swiperefresh.setOnRefreshListener {
            // A refresh shows the spinner again, and it stays until the next list with a review
            // row arrives.
            showLoading()
            viewModel.reload()
        }

        binding.listView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // The page and totalItemsCount arguments are ignored, because the view model
                // tracks paging itself.
                viewModel.getNextPage()
            }
        })
    }

    private fun showLoading() {
        val binding = binding ?: return
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.loadingSpinner.start()
        // The list is made INVISIBLE rather than GONE, so it keeps its layout while the spinner
        // shows.
        binding.listView.visibility = View.INVISIBLE
    }

    private fun hideLoading() {
        val binding = binding ?: return
        binding.loadingSpinner.visibility = View.GONE
        binding.loadingSpinner.stop()
        binding.listView.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping the binding stops the destroyed view hierarchy from
        // being held.
        binding?.listView?.adapter = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onDestroyView already ran, binding is null here and these lines do nothing.
        binding?.listView?.adapter = null
        binding = null
    }
}
