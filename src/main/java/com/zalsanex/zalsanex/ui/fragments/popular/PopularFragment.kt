/*
 * Shows four swipeable tabs (films, reviews, lists, news) whose pager is built only after the
 * current member state has left its initial value, so the films tab can pick a signed-in or a grid
 * page. Selecting a tab updates the tracked screen, marks news as seen when the news tab is
 * chosen, and turns on a back-press callback that returns to the films tab. Two collectors on the
 * view model's UI state drive the news badge and show unhandled error messages. The binding lives
 * only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.addCallback
import com.zalsanex.zalsanex.api.requester.NewsRequester
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.databinding.FragmentPopularBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.onCurrentTabSelectedDispatcher
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.news.NewsFragment
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class PopularFragment : Fragment() {
    companion object {
        private const val TAG = "PopularFragment"
    }

    private var binding: FragmentPopularBinding? = null
    private val viewModel by viewModels<PopularViewModel> { PopularViewModel.Factory }

    /**
     * Starts disabled, and the tab listener enables it only while a tab other than Films is
     * selected, so back from Reviews moves to Films while back on Films goes to other callbacks.
     */
    private val navigateToFilmsTabOnBackPress = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding?.container?.currentItem = Tab.Films.ordinal
        }
    }

    private fun getAnalyticIdentifier(tab: Tab) = when (tab) {
        Tab.Films -> "films"
        Tab.Reviews -> "reviews"
        Tab.Lists -> "lists"
        Tab.News -> "news"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentPopularBinding = FragmentPopularBinding.inflate(inflater, container, false)
        binding = fragmentPopularBinding

        return fragmentPopularBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The local non-null copy is what the coroutines and callbacks below capture, so they
        // never read the nullable field.
        val fragmentPopularBinding = binding ?: return

        // The pager opens at position 0, so Films is tracked before any tab exists or is selected.
        this.setTrackingScreen(TrackScreen.Home(getAnalyticIdentifier(Tab.Films)))

        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the member state is resolved; only that first value is used, so later
            // state changes do not rebuild the adapter.
            val memberState =
                CurrentMemberManager.state.filterNot { it is CurrentMemberManager.State.Initial }
                    .first()
            Log.d(
                TAG,
                "Current member state retrieved, the member is: " +
                        with(CurrentMemberManager) { memberState.getDebugDescription() }
            )
            // The adapter must be set before configureTabs, since TabLayoutMediator.attach throws
            // when the pager has no adapter.
            configurePager(fragmentPopularBinding, memberState)
            configureTabs(fragmentPopularBinding)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterIsInstance<PopularViewModel.UIState.MainView>().collect {
                    val newsIndex = Tab.News.ordinal
                    // Before the member state arrives the mediator has created no tabs, so
                    // getTabAt returns null and this emission's badge update is skipped.
                    val badge = fragmentPopularBinding.tabs.getTabAt(newsIndex) ?: return@collect
                    if (it.showNewsBadge) {
                        badge.orCreateBadge.apply {
                            backgroundColor = ContextCompat.getColor(fragmentPopularBinding.root.context, R.color.orangeFF8000)
                            // A negative offset of -4 dp moves the badge horizontally from its
                            // default position.
                            horizontalOffset = UIUtils.convertDpToPixels(-4)
                        }
                    } else {
                        badge.removeBadge()
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps only unhandled errors from MainView states; distinctUntilChanged stops an
            // equal error from showing again on later emissions, and errors without a localized
            // message are dropped.
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterIsInstance<PopularViewModel.UIState.MainView>().mapNotNull { it.latestError }
                .filterNot { it.isHandled }.distinctUntilChanged().mapNotNull { it.throwable.localizedMessage }
                .collect {
                    // The status check runs before each error snackbar is shown.
                    SystemStatusManager.checkStatus()
                    showErrorSnackBar(it)
                }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner, navigateToFilmsTabOnBackPress
        )

        // This handler call is for when the Popular tab is the current tab it's re-entered
        activity?.onCurrentTabSelectedDispatcher?.addCallback(viewLifecycleOwner, R.id.nav_popular) {
            // Reselecting the Popular destination while it is already current resets the pager to
            // Films.
            fragmentPopularBinding.container.currentItem = Tab.Films.ordinal
        }
    }

    override fun onDestroyView() {
        // Clears the adapter while the view still exists, before the binding reference is dropped.
        binding?.container?.adapter = null
        super.onDestroyView()
        binding = null
    }

    private fun configurePager(binding: FragmentPopularBinding, memberState: CurrentMemberManager.State) {
        binding.container.adapter = SectionsPagerAdapter(memberState)
    }

    private fun configureTabs(binding: FragmentPopularBinding) {
        // The mediator creates one tab per adapter item and labels it by position, so labels
        // follow the Tab enum order.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tab.valueOf(position)) {
                Tab.Films -> getString(R.string.films)
                Tab.Reviews -> getString(R.string.reviews)
                Tab.Lists -> getString(R.string.lists_title)
                Tab.News -> getString(R.string.journal)
            }
        }.attach()

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                this@PopularFragment.setTrackingScreen(
                    TrackScreen.Home(tab?.position?.let {
                        getAnalyticIdentifier(Tab.valueOf(it)) ?: getAnalyticIdentifier(Tab.Films)
                    } ?: getAnalyticIdentifier(Tab.Films))
                )
                // Reads the layout's selected position rather than the passed tab to decide
                // whether news was opened.
                if (binding.tabs.selectedTabPosition == Tab.News.ordinal) {
                    viewModel.seenLatestNews()
                }

                navigateToFilmsTabOnBackPress.isEnabled =
                    binding.tabs.selectedTabPosition != Tab.Films.ordinal
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * The member state is fixed when the adapter is made; it only decides which Films page is
     * created.
     */
    private inner class SectionsPagerAdapter(private val memberState: CurrentMemberManager.State) :
        FragmentStateAdapter(this@PopularFragment) {
        override fun createFragment(position: Int): Fragment =
            when (Tab.valueOf(position)) {
                Tab.Films -> if (memberState is CurrentMemberManager.State.SignedIn) SignedInPopularFilmsFragment() else PopularFilmsGridFragment()
                Tab.Reviews -> PopularReviewsFragment()
                Tab.Lists -> PopularListsFragment()
                // Each time the News page is created it gets a new NewsRequester.
                Tab.News -> NewsFragment.newInstance(NewsRequester())
            }

        /**
         * The item count equals the number of enum entries, so pager positions 0 to 3 match the
         * ordinals.
         */
        override fun getItemCount() = Tab.entries.size
    }

    /**
     * Declaration order sets pager position, badge index and back-press target, so reordering
     * entries changes all three.
     */
    private enum class Tab {
        Films,
        Reviews,
        Lists,
        News;

        companion object {
            /**
             * For example, position 2 returns Lists, while 4 or -1 throws IllegalStateException
             * through error.
             */
            fun valueOf(position: Int): Tab = if (position < 0 || position >= entries.count()) {
                error("Unknown tab position: $position")
            } else {
                entries[position]
            }
        }
    }
}
