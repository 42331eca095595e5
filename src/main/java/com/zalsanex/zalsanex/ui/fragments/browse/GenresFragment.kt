/*
 * Shows the genre list from the activity-scoped GenresViewModel in a RecyclerView. onViewCreated
 * seeds the adapter with a snapshot of the ViewModel's items, then subscribes to its view events,
 * each of which replaces the adapter's items and redraws the whole list. The subscription ends
 * with the view lifecycle and onDestroyView drops the binding, so view state exists only between
 * onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.item.GenresRecyclerViewAdapter
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

class GenresFragment : Fragment() {

    private var binding: FragmentSummariesListBinding? = null

    /**
     * Activity-scoped, so the loaded list and genre selections survive recreation of this
     * fragment.
     */
    private val viewModel: GenresViewModel by activityViewModels()
    private var adapter: GenresRecyclerViewAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentSummariesListBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing to set up without a view binding
        val binding = binding ?: return
        // Null when there is no parent fragment or it does not implement GenreSelectionListener;
        // the adapter then gets no listener.
        val listener = parentFragment as? GenreSelectionListener
        // Seeded with a snapshot because the relay does not replay earlier events; later changes
        // arrive through replaceItems.
        adapter = GenresRecyclerViewAdapter(
            viewModel,
            viewModel.itemsCopy,
            listener
        ).also {
            // Stable IDs require the adapter to return the same id for an item across every
            // notifyDataSetChanged.
            it.setHasStableIds(true)
        }

        val listView = binding.listView
        configure(listView)

        binding.swiperefresh.let { refresh ->
            refresh.isEnabled = false
        }

        // Subscribed until the view lifecycle's ON_DESTROY, so no events arrive after
        // onDestroyView while the local binding captured above is detached.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { viewEvent ->
                adapter?.let { adapter ->
                    when (viewEvent) {
                        is ListLoaderItemsChanged -> {
                            adapter.replaceItems(viewEvent.items)
                            adapter.notifyDataSetChanged()
                            // Every item change shows the list and hides the empty view, even when
                            // the new list is empty.
                            binding.emptyView.visibility = View.GONE
                            binding.listView.visibility = View.VISIBLE
                        }

                        is ListLoaderError -> {
                            // Errors only replace the items, which no longer hold the loading
                            // entry, and log; view visibility is left as it was.
                            adapter.replaceItems(viewEvent.items)
                            adapter.notifyDataSetChanged()
                            Log.d(TAG, "Error ${viewEvent.error}")
                        }

                        is ListLoaderReloadComplete -> {
                            adapter.replaceItems(viewEvent.items)
                            adapter.notifyDataSetChanged()
                            binding.swiperefresh.isRefreshing = false
                        }
                        else -> {}
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the adapter first so the RecyclerView no longer references it once the binding is
        // released.
        binding?.listView?.adapter = null
        binding = null
    }

    private fun configure(recyclerView: RecyclerView) = with(recyclerView) {
        adapter = this@GenresFragment.adapter
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Applies the helper's left, top and right padding and keeps the bottom at zero.
        doOnApplyWindowInsets { v, _, padding ->
            v.updatePadding(
                left = padding.left,
                top = padding.top,
                right = padding.right,
                bottom = 0
            )
        }
    }

    companion object {
        private const val TAG = "GenresFragment"
    }
}
