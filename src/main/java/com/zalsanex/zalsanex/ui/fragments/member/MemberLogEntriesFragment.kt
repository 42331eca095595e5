/*
 * Shows one member's log entries for one film as a two-tab pager, with a diary tab and a reviews
 * tab. The navigation arguments come from the Route.MemberLogEntries back stack entry. The member
 * and film ids from that route are copied into a fresh ReviewsRequester builder for each tab's
 * child fragment. The same route also builds the toolbar title and, through showReviews, picks the
 * tab the pager opens on. The view binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.toRoute
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragment
import com.zalsanex.zalsanex.ui.navigation.Route

class MemberLogEntriesFragment() : Fragment() {

    /**
     * The route is resolved lazily on first use, which happens from onViewCreated onward, because
     * findNavController needs the fragment to be attached to a navigation host. Every getter below
     * reads through this one decoded route.
     */
    private val route by lazy { findNavController().getBackStackEntry<Route.MemberLogEntries>().toRoute<Route.MemberLogEntries>() }

    private val memberId: String? get() = route.memberId
    private val filmId: String? get() = route.filmId
    private val filmTitle: String? get() = route.filmTitle
    private val memberShortName: String? get() = route.memberShortName
    private val showReviews: Boolean get() = route.showReviews

    private var binding: ActivityTabbedBinding? = null

    /**
     * Picks one of three forms. The signed-in member viewing their own activity gets "Your
     * Activity for …". A missing short name drops the owner from the title. Otherwise the short
     * name is passed through possessified. The memberId != null check keeps a null id from
     * matching a null current-member id.
     */
    private val title: String get() {
        if (CurrentMemberManager.memberId == memberId && memberId != null) {
            return "Your Activity for $filmTitle"
        }
        else if (memberShortName == null) return "Activity for $filmTitle"
        return "${memberShortName!!.possessified} Activity for $filmTitle"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityTabbedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let {
            configurePager(it)
            configure(it.topAppBar)

            // Position 1 is Tabs.Reviews. Passing false jumps there without a scroll animation, so
            // the diary tab is never shown first.
            if (showReviews) {
                it.container.setCurrentItem(1, false)
            }
        }
    }

    override fun onDestroyView() {
        // The pager is detached from its adapter before the view is torn down. The binding is
        // nulled only after super, so nothing from the destroyed view hierarchy stays referenced
        // between view lifecycles.
        binding?.let { it.container.adapter = null }
        super.onDestroyView()
        binding = null
    }



    private fun configurePager(binding: ActivityTabbedBinding) {
        // Fixed mode shows both tabs at once, spread across the width instead of scrolling.
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        binding.container.adapter = SectionsPagerAdapter()

        // The mediator labels each tab by mapping its position through Tabs.valueOf. The tab order
        // here must therefore match the order in the adapter's createFragment.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            tab.text = when (Tabs.valueOf(position)) {
                Tabs.Diary -> getString(R.string.diary)
                Tabs.Reviews -> getString(R.string.reviews)
            }
        }.attach()
    }

    private fun configure(topAppBar: MaterialToolbar) {
        topAppBar.title = title
        topAppBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    private inner class SectionsPagerAdapter : FragmentStateAdapter(this) {
        /**
         * This count must equal the number of Tabs entries. A larger count would make Tabs.valueOf
         * throw for the extra position.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment = when (Tabs.valueOf(position)) {
            // The diary tab requests only entries that the member owns and that carry a diary
            // date. They are sorted by date and limited to this film.
            Tabs.Diary -> MemberDiaryFragment.newInstance(
                false,
                ReviewsRequester().apply {
                    builder.apply {
                        this@apply.memberId = this@MemberLogEntriesFragment.memberId
                        logEntryMemberRelationship = ReviewMemberRelationship.Owner
                        hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
                        this@apply.sort = PaginatedRequestSort.GetLogEntriesSort(GetLogEntriesSort.Date)
                        this@apply.filmId = this@MemberLogEntriesFragment.filmId
                    }
                }
            )
            Tabs.Reviews -> {
                // The reviews tab requests this member's entries for the film that have a review,
                // with friends excluded.
                FilmReviewsFragment.newInstance(
                    requester = ReviewsRequester().apply {
                        builder.apply {
                            this@apply.filmId = this@MemberLogEntriesFragment.filmId
                            this@apply.hasReview = RequestLogEntryWhereHasReview.HasReview.Yes
                            this@apply.memberId = this@MemberLogEntriesFragment.memberId
                            this@apply.includeFriends = IncludeFriends.None

                        }
                    },
                    reviewsHiddenReason = null
                )
            }
        }
    }

    private enum class Tabs {
        Diary,
        Reviews
        ;

        companion object {
            /**
             * Maps a pager position to a tab by declaration order: 0 is Diary and 1 is Reviews.
             * Any other value, for example 2, throws instead of returning null.
             */
            fun valueOf(position: Int) = entries.getOrNull(position)
                ?: throw IllegalStateException("Unknown tab position: $position")
        }
    }

    companion object {
        const val ARG_FILM_ID = "ARG_FILM_ID"
        const val ARG_FILM_TITLE = "ARG_FILM_TITLE"
        const val ARG_LOG_ENTRY_SHOW_REVIEWS = "ARG_LOG_ENTRY_SHOW_REVIEWS"
    }

}
