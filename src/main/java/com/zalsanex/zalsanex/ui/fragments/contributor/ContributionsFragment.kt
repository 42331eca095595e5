/*
 * Shows a contributor's films as a paged poster grid with pull-to-refresh, an empty state, a
 * header with the watched share and film count, and an optional treasure-hunt item. The requester
 * from the fragment arguments is read in onViewCreated and given to both a
 * FilmContributionsPaginatingViewModel and the adapter. That view model is scoped to the current
 * navigation back-stack entry. Its items LiveData and its viewEvents stream switch between the
 * spinner, the empty view and the list, and a scroll listener asks it for further pages. A
 * ContributorViewModel shared with the parent fragment supplies the treasure-hunt item, and
 * relationship updates from the app container are forwarded to the paging view model.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmContribution
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.api.requester.ContributionsRequester
import com.zalsanex.zalsanex.databinding.FragmentSummariesListContributionsBinding
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.helpers.EndlessRecyclerViewScrollListener
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderReloadComplete
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.ContributionRecyclerViewAdapter
import com.zalsanex.zalsanex.util.numberOfGridColumns
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.zalsanex.zalsanex.util.sublocation
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The host activity must implement FilmSelectionListener, and instances should come from
 * newInstance so that the arguments hold the requester.
 */
class ContributionsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so views can only be reached between those
     * two callbacks.
     */
    private var binding: FragmentSummariesListContributionsBinding? = null
    private var requester: ContributionsRequester? = null
    private lateinit var filmSelectionListener: FilmSelectionListener
    /**
     * Assigned in onViewCreated only when a current back-stack entry exists; the scroll listener
     * and relationship collector read it, and they throw if it was never set.
     */
    lateinit var viewModel: FilmContributionsPaginatingViewModel

    private var adapter: ContributionRecyclerViewAdapter? = null

    /**
     * Outside the view lifecycle the binding is null, so this getter throws instead of returning
     * null.
     */
    val recyclerView: RecyclerView
        get() = binding?.let { it.listView } ?: throw IllegalStateException("Binding is not initialized")
    /**
     * True shows the percentage in the header text; false shows the raw watch count. Tapping the
     * text flips it.
     */
    private var displayAsPercentage = true

    /**
     * Recomputed from the current display metrics on each read; here it is read once, when the
     * layout manager is built.
     */
    private val gridColumns: Int
        get() {
            val displayMetrics = resources.displayMetrics
            return displayMetrics.numberOfGridColumns
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails with a RuntimeException unless the context is a FilmSelectionListener,
        // so the later lateinit read is always initialized.
        if (context is FilmSelectionListener) {
            filmSelectionListener = context
        } else {
            throw RuntimeException("$context must implement FilmSelectionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container, because the fragment manager adds the returned root
        // itself.
        binding = FragmentSummariesListContributionsBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return

        // A missing requester argument is a hard error; newInstance stores it under ARG_REQUESTER.
        val requester = arguments?.let { it.getSafeSerializable(ARG_REQUESTER, ContributionsRequester::class.java) } ?: throw IllegalStateException("Missing requester")
        this.requester = requester

        // The contribution type id is used as the ViewModel key, so each type on the same
        // back-stack entry gets its own instance and keeps its loaded pages.
        val contributionType = requester.contributionType.let { it.id }
        val navController = findNavController()

        // Attempt to get the current backstack entry, or return early
        val backStackEntry = navController.currentBackStackEntry ?: return

        // Use the backstack entry as the ViewModelStoreOwner
        val owner = backStackEntry as ViewModelStoreOwner

        // Initialize the ViewModel with the retrieved owner and contribution type
        viewModel = ViewModelProvider(owner).get(
            contributionType,
            FilmContributionsPaginatingViewModel::class.java
        )


        // The requester is set before any observer is registered, so the first load uses it.
        viewModel.setRequester(requester)
        adapter = ContributionRecyclerViewAdapter(this, filmSelectionListener, requester)

        binding.listView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener {
            // The refresh indicator is cleared right away; the items callback and the
            // ListLoaderReloadComplete event also clear it if it is still showing.
            viewModel.reload()
            binding.swipeRefresh.isRefreshing = false
        }

        val ac: Context? = activity
        val layoutManager = GridLayoutManager(ac, gridColumns)

        // Non-poster rows take the full span, so the spinner row and other full-width rows are not
        // squeezed into one cell.
        layoutManager.spanSizeLookup = ContributionsSpanSizeLookup(adapter!!, this)

        binding.listView.layoutManager = layoutManager
        binding.listView.addItemDecoration(itemDecoration)
        binding.listView.addOnScrollListener(ContributionsScrollListener(layoutManager, this))

        viewModel.items.observe(viewLifecycleOwner) {
            val list: List<ModelItem<FilmContribution>> = it
            // A ModelItemLoading entry means a fetch is still running. For example, [film,
            // loading] leaves the spinner up, [film] hides it and shows the list, and [] shows the
            // empty view.
            val noneLoading = list.none { item -> item is ModelItemLoading }

            // Checked only while the spinner is visible, so later pages do not repeat the switch
            // to the list.
            if (list.isNotEmpty() && noneLoading && binding.loadingSpinner.visibility == View.VISIBLE) {
                binding.loadingSpinner.stop()
                binding.loadingSpinner.visibility = View.GONE
                hideEmpty(binding)
            } else if (list.isEmpty() && noneLoading) {
                binding.loadingSpinner.stop()
                binding.loadingSpinner.visibility = View.GONE
                showEmpty(binding, this)
            }

            // Every emission is submitted, including lists that still hold a loading placeholder.
            adapter!!.submitList(list)

            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
        }

        // Events are handled on the main thread and disposed at the view's ON_DESTROY, so the
        // captured binding is not touched after the view is gone.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe { event ->
                when (event) {
                    is ListLoaderItemsChanged<*> -> {
                        binding.loadingSpinner.stop()
                        binding.loadingSpinner.visibility = View.GONE
                        // Only whether the changed list is empty matters here; its element type is
                        // not checked.
                        if (event.items.isEmpty()) showEmpty(binding, this)
                        else hideEmpty(binding)
                    }

                    is ListLoaderReloadComplete -> {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    else -> {}
                }
            }

        // LiveData delivers values only once the view lifecycle is started, so this spinner-only
        // state is in place before the first items callback.
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.loadingSpinner.start()
        binding.emptyView.visibility = View.GONE
        binding.listView.visibility = View.GONE
        binding.percentWatchedContainer.visibility = View.GONE
        binding.filmWatched.visibility = View.GONE

        viewModel.percentWatched.observe(viewLifecycleOwner) {
            binding.percentWatchedContainer.visibility = View.VISIBLE
            binding.filmWatched.visibility = View.VISIBLE
            // A null value is shown as 0. This overwrites the text even when the raw watch count
            // is being displayed.
            binding.percentWatchedTextView.text = getString(R.string.contributions_percent_watched, it ?: 0)
        }

        viewModel.totalFilmCount.observe(viewLifecycleOwner) {
            // The count is passed twice: as the number text and to choose the singular or plural
            // of "film".
            binding.numberOfItemsTextView.text = getString(R.string.contributions_total_film_count, it.toString(), StringTransformations.pluralizeForCount(it, "film"))
        }

        // The bottom system inset is added to the original padding, not the current one, so
        // repeated inset passes do not pile up, and the last row can scroll clear of the
        // navigation bar.
        binding.listView.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(initialPadding.left, initialPadding.top, initialPadding.right, initialPadding.bottom + windowInsets.systemWindowInsetBottom)
        }

        binding.percentWatchedTextView.setOnClickListener {
            displayAsPercentage = !displayAsPercentage
            // If the needed value is still null, the text stays as it was even though the flag has
            // already flipped.
            if (!displayAsPercentage) {
                val watches = viewModel.watches.value
                if (watches != null) {
                    binding.percentWatchedTextView.text = watches.toString()
                }
            } else {
                val percent = viewModel.percentWatched.value

                if (percent != null) {
                    binding.percentWatchedTextView.text = getString(R.string.contributions_percent_watched, percent)
                }
            }
        }

        val parentStoreOwnerProducer = {
            requireParentFragment() as ViewModelStoreOwner
        }
        // The parent fragment is resolved once, on first use; requireParentFragment throws if this
        // fragment has no parent fragment.
        val parentStoreOwner: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE, parentStoreOwnerProducer)

        // The store, creation extras and factory come from the parent fragment when it provides
        // them, falling back to this fragment's default factory. As a result, the parent and its
        // child fragments share one ContributorViewModel.
        val countViewModel: ContributorViewModel by createViewModelLazy(
            ContributorViewModel::class,
            storeProducer = { parentStoreOwner.value.viewModelStore },
            extrasProducer =  { val parentStoreOwner = parentStoreOwner.value
                if (parentStoreOwner is HasDefaultViewModelProviderFactory) {
                    parentStoreOwner.defaultViewModelCreationExtras
                } else CreationExtras.Empty
            },
            factoryProducer = {
                val parentStoreOwner = parentStoreOwner.value
                if (parentStoreOwner is HasDefaultViewModelProviderFactory) {
                    parentStoreOwner.defaultViewModelProviderFactory
                } else defaultViewModelProviderFactory
            },
        )

        // This is the format the treasure-hunt item's sublocation must equal for this contribution
        // type, for example "contributor:" followed by the type id.
        val filterId = requester.contributionType.let { "contributor:" + it.id }

        countViewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (treasureHuntItem, image) ->
            if (treasureHuntItem != null
                && image != null) {
                // Only show for the right contribution page.
                if (filterId == treasureHuntItem.sublocation) {
                    // If the member has already found the treasure, hide it.
                    if (!treasureHuntItem.found) {
                        adapter?.let { adapter ->
                            adapter.treasureHuntItem = treasureHuntItem
                            adapter.treasureHuntItemDrawable = image
                            // The whole data set is invalidated because the adapter decides where
                            // the treasure item appears.
                            adapter.notifyDataSetChanged()
                        }

                        // Reload with 100 films per page.
                        requester.perPage = 100
                        // This runs on each emission of an unfound matching item, so every such
                        // emission triggers another reload.
                        viewModel.reload()
                    }
                }
            }
        }

        // Collection runs only while the view lifecycle is at least started and is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            appContainer.filmRelationshipUpdates
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(FilmRelationshipUpdatesCollector(this@ContributionsFragment))
        }
    }

    private fun showEmpty(binding: FragmentSummariesListContributionsBinding, fragment: ContributionsFragment) {
        // The fragment argument is used only to read the string resource.
        binding.emptyView.setHeaderText(fragment.resources.getString(R.string.no_films))
        binding.emptyView.rerollQuote()
        binding.emptyView.visibility = View.VISIBLE
        binding.listView.visibility = View.GONE
        binding.percentWatchedContainer.visibility = View.GONE
    }

    private fun hideEmpty(binding: FragmentSummariesListContributionsBinding) {
        binding.listView.visibility = View.VISIBLE
        binding.percentWatchedContainer.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
        // A layout pass is requested after the visibility changes so the grid and header are
        // measured again.
        binding.root.requestLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding stops the fragment from holding views after they are destroyed.
        binding = null
    }

    private val itemDecoration: RecyclerView.ItemDecoration
        get() = ContributionsItemDecoration()

    companion object {
        private const val ARG_REQUESTER = "ARG_REQUESTER"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param responseRequester the requester supplying the contributions.
         * @return A new instance of fragment ContributionsFragment.
         */
        fun newInstance(responseRequester: ContributionsRequester): ContributionsFragment {
            val fragment = ContributionsFragment()
            val args = Bundle()
            // The requester must be Serializable to be stored in the arguments bundle.
            args.putSerializable(ARG_REQUESTER, responseRequester)
            fragment.setArguments(args)
            return fragment
        }
    }
}

/** Film posters take one column; loading, ad and other full-width rows take the whole grid. */
private class ContributionsSpanSizeLookup(
    private val adapter: ContributionRecyclerViewAdapter,
    private val fragment: ContributionsFragment,
) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Only VALUE items take one column. With 3 columns, a poster takes span 1 and a loading row
     * takes span 3. The span count is read from the same metrics that sized the grid.
     */
    override fun getSpanSize(position: Int): Int =
        if (adapter.getItemViewType(position) == ContributionRecyclerViewAdapter.VALUE) 1
        else fragment.resources.displayMetrics.numberOfGridColumns
}

/** Asks the view model for the next page when the grid nears its end. */
private class ContributionsScrollListener(
    layoutManager: GridLayoutManager,
    private val fragment: ContributionsFragment,
) : EndlessRecyclerViewScrollListener(layoutManager) {
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // Page and count are ignored; the view model tracks which page comes next.
        fragment.viewModel.getNextPage()
    }
}

/** Applies a relationship changed on another screen to the matching contribution. */
private class FilmRelationshipUpdatesCollector(
    private val fragment: ContributionsFragment,
) : FlowCollector<AppContainer.RelationshipUpdate> {
    override suspend fun emit(value: AppContainer.RelationshipUpdate) {
        // The update is split into the film id and its new relationship, and the view model
        // applies them to the matching item.
        val (filmId, relationship) = value
        fragment.viewModel.updateFilmRelationship(filmId, relationship)
    }
}

/** The same inset on every side of each grid cell. */
private class ContributionsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each side gets the inset, so adjacent cells are two insets apart while the outer edges
        // get one. For example, a 4px inset gives an 8px gap.
        val inset = view.resources.getDimensionPixelSize(R.dimen.poster_grid_item_inset)
        outRect.set(inset, inset, inset, inset)
    }
}
