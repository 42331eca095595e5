/*
 * Shows the country list held by the activity-scoped CountriesViewModel in a vertical
 * RecyclerView. The adapter starts with a copy of the model's current items, then each view event
 * swaps in the full list the event carries. A tap is passed to the parent fragment when the parent
 * implements CountrySelectionListener. The event subscription ends at the view lifecycle's
 * ON_DESTROY, and onDestroyView detaches the adapter and drops the binding.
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
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.item.CountriesRecyclerViewAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class CountriesFragment : Fragment() {
    companion object {
        private const val TAG = "CountriesFragment"
    }

    /**
     * Scoped to the activity, so the loaded list outlives this fragment's view and is shared with
     * any other fragment of the activity that asks for it.
     */
    private val viewModel by activityViewModels<CountriesViewModel>()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSummariesListBinding? = null
    private var adapter: CountriesRecyclerViewAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // Null when the parent does not implement the interface, so the adapter gets no listener.
        val countrySelectionListener = parentFragment as? CountrySelectionListener
        // The relay does not replay past events, so the list is seeded from a snapshot rather than
        // waiting for the next emission.
        adapter = CountriesRecyclerViewAdapter(viewModel.getItemsCopy(), countrySelectionListener).apply {
            setHasStableIds(true)
        }

        binding.listView.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            // On each insets pass, left, top and right go back to the starting padding and bottom
            // is forced to 0.
            it.doOnApplyWindowInsets { view, insets, initialPadding ->
                view.updatePadding(
                    left = initialPadding.left,
                    top = initialPadding.top,
                    right = initialPadding.right,
                    bottom = 0,
                )
            }
        }

        // Pull-to-refresh is off, so the user cannot start a refresh by swiping.
        binding.swiperefresh.isEnabled = false

        // Moved to the main thread because the handler touches the adapter and views.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
            // Skips the event if no adapter has been set.
            val adapter = this.adapter ?: return@subscribe
            when (it) {
                is ListLoaderItemsChanged -> {
                    // Every event carries the whole list, so the adapter replaces everything and
                    // redraws all rows rather than applying a diff.
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()

                    binding.emptyView.visibility = View.GONE
                    binding.listView.visibility = View.VISIBLE
                }
                is ListLoaderError -> {
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()
                    // Errors are only logged, and the list still shows the items left after the
                    // loading placeholder was removed.
                    Log.d(TAG, "Error ${it.error}")
                }
                is ListLoaderReloadComplete -> {
                    adapter.replaceItems(it.items)
                    adapter.notifyDataSetChanged()

                    binding.swiperefresh.isRefreshing = false
                }
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the RecyclerView release its adapter before the binding is dropped.
        binding?.listView?.adapter = null
        binding = null
    }
}
