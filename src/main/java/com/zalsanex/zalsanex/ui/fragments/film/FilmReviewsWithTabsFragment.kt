/*
 * Shows a film's reviews in a tabbed list, reading the film from the parent fragment's
 * FilmViewModel and the review results from its own FilmReviewsWithTabsViewModel. onViewCreated
 * sets up the adapter, tab listener and button. It then starts two lifecycle-bound collectors, one
 * for the film combined with the results and one for the selected tab, and only after that passes
 * the film id to the reviews view model. updateContent rebuilds the tab bar from whichever result
 * sets have items, and tabWithId lets callers find those tabs by id. The binding lives only from
 * onCreateView to onDestroyView, so the helpers that read it do nothing once it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilmReviewsBinding
import com.zalsanex.zalsanex.extensions.selectedTab
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class FilmReviewsWithTabsFragment : Fragment() {

    internal val filmReviewsViewModel: FilmReviewsWithTabsViewModel by viewModels()
    /**
     * Scoped to the parent fragment so it shares the parent's film state; requireParentFragment
     * throws if this fragment is not nested in another fragment.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: Adapter

    private val logEntrySelectionListener = object : LogEntrySelectionListener {
        override fun logEntrySelected(id: String) {
            val route = Route.LogEntry(id)
            findNavController().navigate(route) {
                anim {
                    slide()
                }
            }
        }

        override fun logEntrySelected(logEntry: FilmLogEntry) {
            logEntrySelected(logEntry.id)
        }

        override fun logEntryLongClicked(logEntry: FilmLogEntry) {
        }
    }

    private val memberSelectionListener = object : MemberSelectionListener {
        override fun memberSelected(memberSummary: MemberSummary) {
            val route = Route.Member(memberSummary.id)
            findNavController().navigate(route) {
                anim {
                    slide()
                }
            }
        }

        // A long press on a member opens the action sheet instead of navigating.
        override fun memberLongClicked(memberSummary: MemberSummary) {
            showMemberActionSheet(memberSummary)
        }
    }

    internal val tabSelectionListener = TabSelectionListener(this)

    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view hierarchy alive.
     */
    var binding: FragmentFilmReviewsBinding? = null

    /**
     * Each tab builder returns null when the binding is gone. Each tab gets a fixed id because
     * tabs are added conditionally, so a tab's position is not stable.
     */
    private fun popularTab(): TabLayout.Tab? {
        return binding?.tabs?.newTab()?.apply {
            text = getString(R.string.popular)
            id = R.id.tab_item_popular
        }
    }

    private fun friendsTab(): TabLayout.Tab? {
        return binding?.tabs?.newTab()?.apply {
            text = getString(R.string.friends)
            id = R.id.tab_item_friends
        }
    }

    private fun youTab(): TabLayout.Tab? {
        return binding?.tabs?.newTab()?.apply {
            text = getString(R.string.you)
            id = R.id.tab_item_you
        }
    }

    private fun likedTab(): TabLayout.Tab? {
        return binding?.tabs?.newTab()?.apply {
            text = getString(R.string.liked)
            id = R.id.tab_item_liked
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentFilmReviewsBinding.inflate(
                inflater, container, false
            )

        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding ?: return

        // Starts hidden before any results have been collected.
        binding.filmReviewsWrapper.visibility = View.GONE

        // updateContent sets the tabs visible again whenever more than one tab is built, whether
        // or not the member is logged in.
        if (!CurrentMemberManager.loggedIn()) {
            // Hide tabs and divider when logged out
            binding.tabs.visibility = View.GONE
            binding.tabDivider.visibility = View.GONE
        }

        adapter = Adapter(logEntrySelectionListener, memberSelectionListener)
        binding.listView.adapter = adapter
        // Keeps the list from sending its scroll gestures to a nested-scrolling parent.
        binding.listView.isNestedScrollingEnabled = false
        binding.listView.setHasFixedSize(false)
        binding.listView.itemAnimator = null // Disables item change animations

        binding.tabs.addOnTabSelectedListener(tabSelectionListener)

        binding.allReviewsButton.setOnClickListener {
            onAllReviewsClicked(binding, it)
        }

        // combine emits only after both flows have produced a value, and then again on every
        // change to either one. flowWithLifecycle pauses collection below STARTED and restarts it
        // when the view returns to that state.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(viewModel.film, filmReviewsViewModel.filmReviewsResults) { film, results ->
                Pair(film, results)
            }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(FilmReviewsResultsCollector(this@FilmReviewsWithTabsFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            filmReviewsViewModel.selectedTab
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(TabItemsCollector(this@FilmReviewsWithTabsFragment, binding))
        }

        // Runs after both collectors are launched; if the parent has no film id, the reviews view
        // model keeps its current one.
        viewModel.filmId?.let { filmId ->
            filmReviewsViewModel.filmId = filmId
        }
    }

    private fun onAllReviewsClicked(binding: FragmentFilmReviewsBinding, view: View) {
        // Clicks are ignored until the film has loaded.
        val film = viewModel.film.value ?: return

        // Matches on tab id rather than position. For example, if only Friends and Liked have
        // reviews, Liked sits at position 1.
        val selectedTabPosition = when (binding.tabs.selectedTab?.id) {
            R.id.tab_item_popular -> FilmReviewsFragmentHost.Tabs.Popular
            R.id.tab_item_friends -> FilmReviewsFragmentHost.Tabs.Friends
            R.id.tab_item_you -> FilmReviewsFragmentHost.Tabs.You
            R.id.tab_item_liked -> FilmReviewsFragmentHost.Tabs.Liked
            else -> {
                // Reached when no tab is selected, for example after every tab was removed, and it
                // then falls back to Popular.
                Log.w(TAG, "Unknown tab position: ${binding.tabs.selectedTabPosition}")
                FilmReviewsFragmentHost.Tabs.Popular
            }
        }
        val route = Route.FilmReviews(
            film.id,
            film.name,
            film.reviewsHiddenReason,
            null,
            selectedTabPosition
        )
        findNavController().navigate(route) {
            slideAnimations()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Linear scan over the current tabs; returns null when the view is gone or no tab has that id.
     */
    fun tabWithId(tabId: Int): TabLayout.Tab? {
        val binding = this.binding ?: return null

        val tabs = binding.tabs
        return (0 until tabs.tabCount)
            .mapNotNull { tabs.getTabAt(it) }
            .firstOrNull { it.id == tabId }
    }

    internal fun updateContent(results: FilmReviewsWithTabsViewModel.FilmReviewsResults) {
        val binding = this.binding ?: return

        val tabs = binding.tabs
        val tabDivider = binding.tabDivider
        val sectionTitle = binding.sectionTitle

        // Clearing first keeps repeated results from adding duplicate tabs. TabLayout selects the
        // first tab added to an empty bar, which notifies the registered selection listener.
        tabs.removeAllTabs()

        val popularReviews = results.popularReviews
        // A null result set and an empty item list both leave that tab out.
        if (popularReviews?.items?.isNotEmpty() == true) {
            popularTab()?.let(tabs::addTab)
        }

        val friendsReviews = results.friendsReviews
        if (friendsReviews?.items?.isNotEmpty() == true) {
            friendsTab()?.let(tabs::addTab)
        }

        val myReviews = results.myReviews
        if (myReviews?.items?.isNotEmpty() == true) {
            youTab()?.let(tabs::addTab)
        }

        val likedReviews = results.likedReviews
        if (likedReviews?.items?.isNotEmpty() == true) {
            likedTab()?.let(tabs::addTab)
        }

        sectionTitle.visibility = View.VISIBLE

        // With only one tab (for example only popular reviews) or none, the bar adds nothing, so
        // it is hidden along with its divider.
        if (tabs.tabCount <= 1) {
            tabs.visibility = View.GONE
            tabDivider.visibility = View.GONE
        } else {
            tabs.visibility = View.VISIBLE
            tabDivider.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val TAG = "FilmReviewsWithTabsFragment"
    }
}
