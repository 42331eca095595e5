/*
 * Shows a paginated, pull-to-refresh list of list summaries, fetched through a ListsRequester
 * passed in the fragment arguments. onCreate reads the arguments. onViewCreated then hands the
 * requester to the fragment-scoped ListsPaginatingViewModel, builds the adapter from the view
 * model's current items, and redraws the adapter on each items-changed, error or reload-complete
 * event until the view is destroyed. Scrolling near the end asks the view model for the next page,
 * and pulling down reloads. When a film id and a treasure-hunt sublocation are both set, a hunt
 * item observed from the activity-scoped FilmViewModel is shown in either the empty view or the
 * adapter.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderLoading
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ListsPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.ListSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.zalsanex.zalsanex.util.sublocation
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import org.apache.commons.lang3.StringUtils

class ListSummariesFragment : Fragment() {
    private lateinit var requester: ListsRequester
    private lateinit var adapter: ListSummaryRecyclerViewAdapter
    /**
     * Non-null only between onCreateView and onDestroyView, so callbacks read it through a null
     * check.
     */
    private var binding: FragmentSummariesListBinding? = null
    /**
     * Defaults to true both here and when the argument is absent from the bundle.
     */
    private var showsMembers: Boolean = true
    /**
     * Set only in treasure-hunt mode; it also decides whether the adapter receives a list
     * location.
     */
    private var treasureHuntLocation: String? = null

    private val viewModel: ListsPaginatingViewModel by viewModels()

    @StringRes
    private fun noResultsTitle(): Int = R.string.no_lists

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            showsMembers = it.getBoolean(ARG_SHOWS_MEMBERS, true)
            treasureHuntLocation = it.getString(ARG_TREASURE_HUNT_SUBLOCATION)
            // The key here is a literal string, so it must stay equal to the one newInstance
            // writes.
            requester = it.getSafeSerializable("ARG_REQUESTER", ListsRequester::class.java) ?: return
        } ?: return
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Leaves the method if no binding was inflated in onCreateView.
        val binding = this.binding ?: return

        // requester must already be set by onCreate. The view model is scoped to the fragment
        // rather than its view, so it outlives a view recreation.
        viewModel.setRequester(requester)
        val items = viewModel.getItemsCopy()

        // The adapter gets the requester's sort value as its location only in treasure-hunt mode;
        // otherwise it gets null.
        val listLocation = if (treasureHuntLocation != null) requester.builder.sort?.value else null
        adapter = ListSummaryRecyclerViewAdapter(items.toMutableList(), showsMembers, listLocation)
        // Stable ids let the full notifyDataSetChanged calls below keep their item views matched
        // to rows.
        adapter.setHasStableIds(true)

        val currentMemberId = CurrentMemberManager.memberId

        // The create-list button shows only when a signed-in member views lists they own with no
        // film filter. For example, if the member and relationship match but filmId is set, it
        // stays GONE.
        if (
            StringUtils.isNotBlank(currentMemberId) &&
            requester.builder.memberId == currentMemberId &&
            requester.builder.listMemberRelationship == ListMemberRelationship.Owner
        ) {
            if (requester.builder.filmId == null) {
                binding.fab.visibility = View.VISIBLE
            } else {
                binding.fab.visibility = View.GONE
            }
        } else {
            binding.fab.visibility = View.GONE
        }
        binding.fab.setOnClickListener {
            startActivity(Intent(context, EditListActivity::class.java))
        }

        val filmId = requester.builder.filmId
        if (filmId != null && treasureHuntLocation != null) {
            // Activity-scoped, so the hunt item is shared with whatever else in the activity uses
            // FilmViewModel.
            val filmViewModel: FilmViewModel by activityViewModels()
            filmViewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, image) ->
                if (item != null && image != null && item.sublocation == treasureHuntLocation && !item.found) {
                    Log.d(
                        "🔎 Treasure Hunt",
                        "hunt item (${item.name}) at $treasureHuntLocation — both item and image fetched, adding it."
                    )
                    // With no rows, the item goes into the empty view. Otherwise the adapter
                    // carries it, and the list is reloaded with perPage raised to 100.
                    if (adapter.itemCount == 0) {
                        Log.d("🔎 Treasure Hunt", "No item in the adapter; adding item to the empty view.")
                        binding.emptyView.addHuntItem(item, image)
                    } else {
                        adapter.treasureHuntItem = item
                        adapter.treasureHuntItemDrawable = image
                        adapter.notifyDataSetChanged()

                        requester.perPage = 100
                        viewModel.reload()
                    }
                }
            }
            // Starts the fetch whose result reaches the observer registered just above.
            filmViewModel.loadFirstTreasureHuntItem(filmId)
        }

        val layoutManager = LinearLayoutManager(context)
        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter
        binding.listView.setHasFixedSize(true)

        // Events are handled on the main thread, and the subscription is disposed at the view
        // lifecycle's ON_DESTROY, so the adapter and binding are touched only on the UI thread.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event: ListLoaderViewEvent<ListSummary> ->
                val binding = this.binding ?: return@subscribe

                when (event) {
                    is ListLoaderItemsChanged -> {
                        adapter.replaceItems(event.items.toMutableList())
                        adapter.notifyDataSetChanged()

                        // An empty result shows the empty view with the no-lists header and a new
                        // quote, and hides the list. Any item reverses that.
                        if (adapter.itemCount == 0) {
                            val emptyView = binding.emptyView

                            emptyView.setHeaderText(resources.getString(noResultsTitle()))
                            emptyView.rerollQuote()
                            emptyView.visibility = View.VISIBLE
                            binding.listView.visibility = View.GONE
                        } else {
                            binding.emptyView.visibility = View.GONE
                            binding.listView.visibility = View.VISIBLE
                        }
                    }
                    is ListLoaderError -> {
                        // On an error, the adapter still takes the event's items, and the empty
                        // and list views keep their current visibility.
                        adapter.replaceItems(event.items.toMutableList())
                        adapter.notifyDataSetChanged()
                        Log.d(TAG, "🛑 Error ${event.error}")
                    }
                    is ListLoaderReloadComplete -> {
                        adapter.replaceItems(event.items.toMutableList())
                        adapter.notifyDataSetChanged()
                        // Stops the refresh spinner once the reload has finished.
                        binding.swiperefresh.isRefreshing = false
                    }
                    is ListLoaderLoading -> {}
                }
            }

        val scrollListener =
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    // page and totalItemsCount are not used; the view model decides which page
                    // comes next.
                    viewModel.getNextPage()
                }
            }
        binding.listView.addOnScrollListener(scrollListener)

        binding.swiperefresh.setOnRefreshListener {
            viewModel.reload()
            // The spinner is hidden as soon as the reload starts, before ReloadComplete also
            // clears it.
            binding.swiperefresh.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references while the fragment itself may live on.
        binding = null
    }

    fun removeListSummary(listSummary: ListSummary) {
        // Removes the row by wrapping the summary with its id as a ModelItemValue. The adapter
        // only exists after onViewCreated has run.
        adapter.removeItem(ModelItemValue(listSummary.id, listSummary))
    }

    companion object {
        private const val ARG_SHOWS_MEMBERS = "ARG_SHOWS_MEMBERS"
        private const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
        const val TAG = "ListSummariesFragment"

        /**
         * Packs the arguments that onCreate reads back. Leaving treasureHuntLocation null keeps
         * treasure-hunt mode off.
         */
        fun newInstance(requester: ListsRequester, showsMembers: Boolean, treasureHuntLocation: String? = null): ListSummariesFragment =
            ListSummariesFragment().apply {
                arguments = bundleOf(
                    "ARG_REQUESTER" to requester,
                    ARG_SHOWS_MEMBERS to showsMembers,
                    ARG_TREASURE_HUNT_SUBLOCATION to treasureHuntLocation
                )
            }
    }
}
