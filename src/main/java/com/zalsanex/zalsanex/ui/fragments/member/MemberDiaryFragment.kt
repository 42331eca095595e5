/*
 * Shows a member's diary of film log entries as a paged list with sticky headers. The list data
 * lives in a paging view model. The fragment reads a requester and flags from its arguments, gives
 * the requester to the view model, and then copies each view model event into the adapter. Item
 * changes and reloads replace the adapter's items, adding a close-friends warning in front when
 * allowed, and switch between the empty view and the list. Scrolling toward the end asks for the
 * next page, and pull-to-refresh asks for a reload.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.LogEntriesResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentDiaryListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.MemberDiaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.StickyHeaderItemDecoration
import com.zalsanex.zalsanex.util.destinationViewModels
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class MemberDiaryFragment: Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so handlers that can run late reach views
     * through `_binding?` and do nothing once the view is gone.
     */
    private var _binding: FragmentDiaryListBinding ? = null

    private lateinit var adapter: MemberDiaryRecyclerViewAdapter
    private var showMember: Boolean = false
    /**
     * Read once, on first use; it is false when there are no arguments or the key is absent.
     */
    private val isCloseFriend by lazy {
        arguments?.getBoolean(ARG_IS_CLOSE_FRIEND, false) ?: false
    }

    internal val viewModel: DiaryEntriesPaginatingViewModel by destinationViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDiaryListBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments built by newInstance: without them the null result fails the cast to
        // a non-null type.
        val requester = arguments?.getSerializable(
            ARG_REQUESTER) as Requester<LogEntriesResponse>
        showMember = arguments?.getBoolean(ARG_SHOW_MEMBER, true) ?: true

        // The requester is set only if the view model has none yet, so a recreated view keeps the
        // requester already held there.
        if (viewModel.requester == null) {
            viewModel.setRequester(requester)
        }

        // Seeds the adapter from the view model's items, keeping only ModelItemValue entries whose
        // value is a FilmLogEntry. Each kept entry is rebuilt with the same itemID and
        // identifiers, so a list of one header and two log entries yields two items.
        adapter = MemberDiaryRecyclerViewAdapter(viewModel.getItemsCopy().mapNotNull { item ->
            val itemValue = item as? ModelItemValue<*>
            (itemValue?.value as? FilmLogEntry)
                ?.let { ModelItemValue(itemValue.itemID, it, itemValue.identifier, itemValue.listIdentifier) } }.toMutableList())

        // Checked after the adapter exists, so onResume can always use the lateinit adapter.
        val binding = _binding ?: return

        val layoutManager = LinearLayoutManager(context)
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)
        // The decoration asks the adapter for each position whether it is a header to pin.
        binding.listView.addItemDecoration(StickyHeaderItemDecoration(binding.listView) { adapter.isHeader(it) })

        // Events are handled on the main thread and the subscription ends at the view's
        // ON_DESTROY, not at the fragment's.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event -> when (event) {
                is ListLoaderLoading -> {}
                is ListLoaderItemsChanged -> {
                    // The warning is added only when this is a close friend's diary and the
                    // current member can see private viewings.
                    val itemsList = if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings)
                        event.items.prependCloseFriendsWarning()
                    else event.items
                    adapter.replaceItems(itemsList)
                    adapter.notifyDataSetChanged()
                    // Emptiness is judged on the adapter after replacement, so any prepended
                    // warning counts as an item.
                    if (adapter.itemCount == 0) {
                        _binding?.emptyView?.setHeaderText(resources.getString(R.string.no_diary))
                        _binding?.emptyView?.rerollQuote()
                        _binding?.emptyView?.visibility = View.VISIBLE
                        _binding?.listView?.visibility = View.GONE
                    }
                    else {
                        _binding?.emptyView?.visibility = View.GONE
                        _binding?.listView?.visibility = View.VISIBLE
                    }
                }
                is ListLoaderError -> {
                    Log.d(TAG, "Error ${event.error}")
                    // On error the adapter shows the event's items without the warning, and the
                    // list and empty views keep their current visibility.
                    adapter.replaceItems(event.items)
                    adapter.notifyDataSetChanged()
                }
                is ListLoaderReloadComplete -> {
                    val itemsList = if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings)
                        event.items.prependCloseFriendsWarning()
                    else event.items
                    adapter.replaceItems(itemsList)
                    adapter.notifyDataSetChanged()
                    _binding?.swiperefresh?.isRefreshing = false
                }
            } }

        binding.listView.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                // page and totalItemsCount are ignored; the view model decides which page comes
                // next.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    viewModel.getNextPage()
                }
            }
        )

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The spinner is cleared right after the reload is requested, and
            // ListLoaderReloadComplete clears it again.
            _binding?.swiperefresh?.isRefreshing = false
        }
    }

    /**
     * Rebuilds the adapter from a fresh copy of the view model's items and redraws decorations, so
     * sticky headers match the list after returning to this screen.
     */
    override fun onResume() {
        super.onResume()
        val items = viewModel.getItemsCopy()
        val itemsList = if (isCloseFriend && CurrentMemberManager.canSeePrivateViewings)
            items.prependCloseFriendsWarning()
        else items
        adapter.replaceItems(itemsList)
        adapter.notifyDataSetChanged()
        _binding?.listView?.invalidateItemDecorations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val ARG_SHOW_MEMBER = "ARG_SHOW_MEMBER"
        private const val ARG_REQUESTER = "ARG_REQUESTER"
        private const val ARG_IS_CLOSE_FRIEND = "isCloseFriend"

        /**
         * The requester is stored in the bundle and read back with getSerializable, so it must be
         * Serializable.
         */
        fun newInstance(showMember: Boolean, requester: Requester<LogEntriesResponse>,
                        isCloseFriend: Boolean = false): MemberDiaryFragment =
            MemberDiaryFragment().apply { arguments = bundleOf(
                ARG_REQUESTER to requester,
                ARG_SHOW_MEMBER to showMember,
                ARG_IS_CLOSE_FRIEND to isCloseFriend
            ) }

        private const val TAG = "MemberDiaryFragment"
    }

}
