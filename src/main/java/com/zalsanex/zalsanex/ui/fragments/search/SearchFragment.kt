package com.zalsanex.zalsanex.ui.fragments.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.IAbstractSearchItem
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.inRoomRepresentation
import com.zalsanex.zalsanex.databinding.FragmentSearchBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.room.SearchTerm
import com.zalsanex.zalsanex.room.SearchTermViewModel
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlin.time.Clock
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * A [Fragment] that creates a search editText container and displays previous search terms
 *
 * It can be used to display its search results or to select an item and return it through it's request key [SearchFragment.REQUEST_KEY] and
 * the search result key [SearchFragment.RESULT_SELECTED_SEARCH_ITEM]. This way another Fragment can
 * use its content to perform another action.
 *
 * Use the [SearchFragment.newInstance] factory method to create instances of this fragment.
 *
 */
class SearchFragment : Fragment(), SearchItemAdapterListener, SearchSelectionListener {
    /** Data binding implementation for this fragment */
    private var binding: FragmentSearchBinding? = null
    private val viewModel: SearchViewModel by destinationViewModels()
    private val searchTermViewModel: SearchTermViewModel by viewModels { SearchTermViewModel.Factory }

    /** The types of search types set to display */
    private val searchTypesSections: List<SearchResultType?> by lazy {
        // A fixed type gives a single page. Otherwise every type is shown, with the trailing null
        // page standing for all types.
        searchResultType?.let { listOf(it) } ?: allSearchTypes
    }

    /**
     * The order sets the page and tab positions. The tab titles are looked up by position in this
     * list, and the null entry last is the "All" tab.
     */
    private val allSearchTypes: List<SearchResultType?> = listOf(
        SearchResultType.FilmSearchItem,
        SearchResultType.ReviewSearchItem,
        SearchResultType.ListSearchItem,
        SearchResultType.ContributorSearchItem,
        SearchResultType.MemberSearchItem,
        SearchResultType.StorySearchItem,
        SearchResultType.ArticleSearchItem,
        SearchResultType.PodcastSearchItem,
        null
    )

    /** Tab title for a search type, `null` stands for all types */
    private val SearchResultType?.title: String
        get() = when (this) {
            SearchResultType.FilmSearchItem -> "Films"
            SearchResultType.ReviewSearchItem -> "Reviews"
            SearchResultType.ListSearchItem -> "Lists"
            SearchResultType.ContributorSearchItem -> "Cast, Crew or Studios"
            SearchResultType.MemberSearchItem -> "Members or HQs"
            SearchResultType.StorySearchItem -> "Stories"
            SearchResultType.ArticleSearchItem -> "Journal articles"
            SearchResultType.PodcastSearchItem -> "Podcast episodes"
            SearchResultType.TagSearchItem -> "Tags"
            is SearchResultType.Unknown -> value
            null -> "All"
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val binding = FragmentSearchBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.searchContainer?.adapter = null
        // The binding is released with the view. Later callbacks such as saveSearchTerm and
        // performSearch then see null and do nothing.
        binding = null
    }


    /** Returns the result type of the search, null if there was no display type */
    private val searchResultType: SearchResultType?
        get() = arguments?.getString(ARG_SEARCH_TYPE)?.takeIf { !it.isBlank() }?.let {
            // The argument holds the type's name as written by newInstance, and is turned back
            // into a type here.
            SearchResultType.valueOf(it)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // When all types are shown, the first tracked screen counts as a film search until a tab
        // is selected.
        val trackScreen = TrackScreen.Search(searchResultType ?: SearchResultType.FilmSearchItem)
        this.setTrackingScreen(trackScreen)

        // create the page adapter for the different search Result types
        val sectionsPagerAdapter = SectionsPagerAdapter(searchTypesSections)
        // Set up the ViewPager with the sections adapter.
        binding.searchContainer.adapter = sectionsPagerAdapter

        TabLayoutMediator(
            binding.tabs, binding.searchContainer
        ) { tab: TabLayout.Tab, position: Int ->
            if (searchResultType == null) {
                // Titles are indexed against allSearchTypes. This only lines up because
                // searchTypesSections equals allSearchTypes whenever no type argument was given.
                if (position in allSearchTypes.indices) {
                    tab.text = allSearchTypes[position].title
                }
            }
        }.attach()

        // A fixed type yields exactly one page, so the tab strip would have a single tab and is
        // hidden.
        if (searchTypesSections.size==1) {
            // If it is single search remove the tabs
            binding.tabs.visibility = View.GONE
        }

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The null "All" page has no tracking type, so selecting it leaves the tracking
                // screen unchanged.
                searchTypesSections.getOrNull(tab.position)?.let {
                    setTrackingScreen(TrackScreen.Search(it))
                }
                // The view model is notified for every valid page, including the null "All" page.
                if (tab.position in searchTypesSections.indices) {
                    viewModel.notifyTabChange(searchTypesSections[tab.position])
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Falls back to showing recent searches when the fragment was created without arguments.
        val hideRecentSearches: Boolean = arguments?.getBoolean(ARG_HIDE_RECENT_SEARCHES) ?: false
        binding.searchTermsRecyclerView.visibility = if (hideRecentSearches) View.GONE else View.VISIBLE

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchText.flowWithLifecycle(viewLifecycleOwner.lifecycle).map { text ->
                text.isEmpty()
            }.collect { isTextEmpty ->
                if (!hideRecentSearches) {
                    // Recent searches appear only while the query is empty. When hidden by
                    // argument, they stay gone regardless of the text.
                    binding.searchTermsRecyclerView.visibility =
                        if (isTextEmpty) View.VISIBLE else View.GONE
                }
            }
        }

        val adapter = SearchItemAdapter(
            viewModel = searchTermViewModel, listener = this, showTerms = searchResultType == null
        )
        binding.searchTermsRecyclerView.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        binding.searchTermsRecyclerView.layoutManager = linearLayoutManager

        val swipeToDeleteCallback = SwipeToDeleteCallback(adapter, requireContext())
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(binding.searchTermsRecyclerView)

        (searchResultType?.let {
            // With a fixed type, only terms saved for that type are listed.
            searchTermViewModel.searchTermsForType(it)
        } ?: searchTermViewModel.searchTerms).observe(viewLifecycleOwner) { terms ->
            adapter.searchTerms = terms
            // The whole list is redrawn on each change, because the adapter receives a full
            // replacement list.
            adapter.notifyDataSetChanged()
        }
    }

    override fun performSearch(searchTerm: SearchTerm) {
        // The term's stored type picks the page to switch to.
        val filterSearchType = with(searchTerm) { searchResultType.toSearchResultType() }
        val index = searchTypesSections.indexOf(filterSearchType)
        // indexOf gives -1 when that type has no page here. The search text is still applied to
        // the current page.
        if (index in searchTypesSections.indices) {
            binding?.searchContainer?.setCurrentItem(index, false)
        }

        viewModel.setSearchText(searchTerm.term)
    }

    override fun tappedRecentSearches() {
        MaterialAlertDialogBuilder(requireContext())
            .setPositiveButton(getString(R.string.action_clear_search_history)) { dialog, _ ->
                dialog.cancel()
                // Removes every saved term, not only those of the current type.
                searchTermViewModel.deleteAll()
            }
            .setNeutralButton(getString(R.string.action_cancel)) { dialog, _ -> dialog.cancel() }.show()
    }

    /** [FragmentStateAdapter] to handle the Search categories page view */
    private inner class SectionsPagerAdapter(private val searchTypes: List<SearchResultType?>) : FragmentStateAdapter(this@SearchFragment) {
        override fun getItemCount(): Int {
            return searchTypes.size
        }

        override fun createFragment(position: Int): Fragment {
            return SearchListFragment.newInstance(
                if (position in searchTypes.indices) searchTypes[position] else throw IllegalStateException("Invalid position: $position")
            )
        }
    }

    private fun saveSearchTerm(term: String) {
        val binding = this.binding ?: return
        val searchTypes = searchTypesSections
        // selectedTabPosition is -1 when no tab is selected, and then nothing is saved.
        val idx = binding.tabs.selectedTabPosition
        if (idx in searchTypes.indices) {
            val searchType = searchTypes[idx]
            searchTermViewModel.insert(
                SearchTerm(
                    term = term,
                    searchResultType = searchType?.inRoomRepresentation() ?: SearchTerm.ANY_SEARCH_RESULT_TYPE,
                    dateUsed = Clock.System.now()
                )
            )
        }
    }


    override fun didSelectItem(item: IAbstractSearchItem) {
        // Only save the search term when selecting a result.
        saveSearchTerm(viewModel.searchText.value)
        // The selected item travels in the bundle under RESULT_SELECTED_SEARCH_ITEM, keyed by
        // REQUEST_KEY.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SELECTED_SEARCH_ITEM to item))
    }

    companion object {
        /** Debug logging tag for this fragment */
        private const val TAG = "SearchFragment"

        /** Key for use with [setFragmentResultListener] after a search result item is selected */
        const val REQUEST_KEY = TAG

        /** Key for use with [FragmentResultListener.onFragmentResult] to get the selected Item */
        const val RESULT_SELECTED_SEARCH_ITEM = "selectedSearchItem"

        /** Key for argument when creating an instance that sets the display type for search results */
        private const val ARG_SEARCH_TYPE = "ArgumentSearchType"

        /** Key for argument when creating an instance that hides the recent searches list */
        private const val ARG_HIDE_RECENT_SEARCHES = "hideRecentSearches"

        /**
         * Use this factory method to create a new instance of [SearchFragment]
         *
         * @param searchResultType type of results to show, if it is passed `null` it will show all the types of results
         */
        @JvmOverloads
        fun newInstance(
            searchResultType: SearchResultType? = null,
            hideRecentSearches: Boolean
        ): SearchFragment = SearchFragment().apply {
            arguments = Bundle().apply {
                // The type is stored only when given, so a missing key means all types. The hide
                // flag is always written.
                searchResultType?.let { putString(ARG_SEARCH_TYPE, it.name) }
                putBoolean(ARG_HIDE_RECENT_SEARCHES, hideRecentSearches)
            }
        }
    }
}
