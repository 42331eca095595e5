/*
 * Shows a scrollable, paginated list of lists so a film summary can be added to one of them.
 * onCreate reads its arguments, hands the requester to its own paging view model and builds the
 * adapter around the activity-scoped AddToListViewModel. onViewCreated connects the list view, the
 * items LiveData, the view-event stream, endless scrolling and pull-to-refresh. Create it through
 * newInstance, because onCreate fails without the film summary ID argument.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ListsPaginatingViewModel
import com.zalsanex.zalsanex.ui.item.ListTitlesListAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class AddToListFragment : Fragment() {

    private val viewModel: ListsPaginatingViewModel by viewModels()

    private var binding: FragmentSummariesListBinding? = null
    private lateinit var adapter: ListTitlesListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This key is a literal rather than a constant, so it must stay identical to the one
        // written in newInstance.
        val requester =
            arguments?.getSerializable("ARG_REQUESTER") as Requester<AbstractPaginatedResponse.ListsResponse>
        viewModel.setRequester(requester)
        viewModel.permitAds = false

        // Scoped to the activity, so the adapter shares this view model's state with other
        // fragments of the same activity.
        val sharedViewModel: AddToListViewModel by activityViewModels()
        // requireArguments throws if the fragment has no arguments at all, and a missing ID throws
        // here, so construction outside newInstance fails early.
        val filmSummaryId = requireArguments().getString(FILM_SUMMARY_ID_ARG)
            ?: throw IllegalArgumentException("Film summary ID is required")
        // Defaults to true only when arguments are null; a bundle without this key yields false.
        val isPublicList = arguments?.getBoolean(PUBLIC_LIST_ARG) ?: true

        adapter = ListTitlesListAdapter(
            sharedViewModel,
            isPublicList,
            filmSummaryId
        ).apply {
            // Stable IDs let RecyclerView keep item views matched to the same entries across
            // submitList updates.
            setHasStableIds(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view was just inflated, so this early return only guards against a cleared binding.
        val binding = binding ?: return

        val layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter

        // Bound to the view lifecycle, so updates stop once the view is destroyed; new items also
        // end a running refresh spinner.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)

            if (binding.swiperefresh.isRefreshing) {
                binding.swiperefresh.isRefreshing = false
            }
        }

        // Events are moved to the main thread because the handler touches views, and the
        // subscription is disposed when the view lifecycle reaches ON_DESTROY.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe { viewEvent ->
                if (viewEvent is ListLoaderError) {
                    Log.d("ListSummariesFragment", "🛑 Error ${viewEvent.error}")
                } else if (viewEvent is ListLoaderReloadComplete) {
                    binding.swiperefresh.isRefreshing = false
                }
            }

        val listener: EndlessRecyclerViewScrollListener = object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            // The page and count arguments are ignored; the view model decides which page comes
            // next.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.getNextPage()
            }
        }
        binding.listView.addOnScrollListener(listener)

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The spinner is hidden right after the reload starts, not when it finishes.
            binding.swiperefresh.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detach the adapter so the list view no longer holds it after the view is gone.
        binding?.listView?.adapter = null

        // Clearing the binding stops later callbacks from reaching views that no longer exist.
        binding = null
    }

    companion object {
        private const val PUBLIC_LIST_ARG = "PUBLIC_LIST_ARG"
        private const val FILM_SUMMARY_ID_ARG = "FILM_SUMMARY_ID_ARG"

        /**
         * Packs the requester, public flag and film summary ID into the arguments that onCreate
         * reads back.
         */
        fun newInstance(
            requester: Requester<AbstractPaginatedResponse.ListsResponse>,
            publicList: Boolean,
            filmSummaryId: String
        ): AddToListFragment {
            val fragment = AddToListFragment()
            val args = Bundle()
            args.putBoolean(PUBLIC_LIST_ARG, publicList)
            args.putSerializable("ARG_REQUESTER", requester)
            args.putString(FILM_SUMMARY_ID_ARG, filmSummaryId)
            fragment.arguments = args
            return fragment
        }
    }
}
