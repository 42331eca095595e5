/*
 * Shows who liked one review log entry, in a pager with an Everyone tab and, for logged-in members
 * only, a Friends tab. The toolbar filter builds a request builder from the visible tab's request
 * and opens the filter screen. When that screen returns, its result is turned back into log-entry
 * query parameters and set on the same tab, or that tab's request is reset. The binding exists
 * only between onCreateView and onDestroyView, and both the filter action and its result need it.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MembersSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.MemberFilmRelationshipRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.util.getSafeSerializable

class ReviewLikesFragmentHost : Fragment() {
    companion object {
        const val ARG_FILM_NAME = "filmName"
        const val ARG_FILM_ID = "filmId"
        const val ARG_LOG_ENTRY_ID = "logEntryId"
    }

    /**
     * Each read goes back to the fragment arguments, so a missing key throws on first use rather
     * than giving null.
     */
    private val filmName: String
        get() = arguments?.getString(ARG_FILM_NAME) ?: throw IllegalStateException("Could not find film name.")

    private val filmID: String
        get() = arguments?.getString(ARG_FILM_ID) ?: throw IllegalStateException("Could not find film ID.")

    private val logEntryID: String
        get() = arguments?.getString(ARG_LOG_ENTRY_ID) ?: throw IllegalStateException("Could not find log entry ID.")

    /**
     * Entry order is pager order: Everyone is position 0, so it is the single tab left when the
     * pager shows one item.
     */
    enum class Tab {
        Everyone,
        Friends,
        ;

        companion object {
            /**
             * Maps a pager position to its tab, for example 1 to Friends; any position outside
             * 0..1 throws.
             */
            fun valueOf(i: Int): Tab = entries.getOrNull(i) ?: throw IllegalStateException("Invalid tab position: $i")
        }
    }

    private var binding: ActivityTabbedBinding? = null

    /**
     * Copies cursor, page size and member from the filter's output, and converts relationship and
     * sort by their string value. The log entry ID always comes from the arguments, not from the
     * filter.
     */
    private fun getTranslatedParams(params: FilmsApi.MemberRelationshipsQueryParams): LogEntriesApi.FilmMemberRelationshipsQueryParams {
        return LogEntriesApi.FilmMemberRelationshipsQueryParams(
            logEntryID,
            params.cursor,
            params.perPage,
            params.member,
            params.memberRelationship?.let { MemberRelationships.Companion.valueOf(it.value) },
            params.sort?.let { MembersSort.Companion.valueOf(it.value) },
        )
    }

    /**
     * Only the sort goes into the builder, so the filter screen starts from the current tab's sort
     * alone.
     */
    private fun getToRequestBuilder(params: LogEntriesApi.FilmMemberRelationshipsQueryParams): MemberFilmRelationshipRequestBuilder {
        val builder = MemberFilmRelationshipRequestBuilder()
        val sort = params.sort?.value?.let { MembersSort.Companion.valueOf(it) }
        builder.sort = sort?.let { PaginatedRequestSort.MembersSort(it) }
        return builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = ActivityTabbedBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a binding there is no view to set up.
        val binding = this.binding ?: return

        setTrackingScreen(TrackScreen.Review.Likes(logEntryID))

        setToolBar(binding.topAppBar)
        setupViewPager(binding)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is taken off the pager before the binding reference is dropped.
        binding?.container?.adapter = null
        this.binding = null
    }

    private fun setupViewPager(binding: ActivityTabbedBinding) {
        binding.tabs.tabMode = TabLayout.MODE_FIXED

        binding.container.adapter = SectionsPagerAdapter()

        // The adapter must already be set, because attach() reads it; each tab's title comes from
        // mapping its position through Tab.valueOf.
        TabLayoutMediator(binding.tabs, binding.container) { tab, position ->
            val enumTab = Tab.valueOf(position)

            tab.text =
                when (enumTab) {
                    Tab.Friends -> "Friends"
                    Tab.Everyone -> "Everyone"
                }
        }.attach()
    }

    private val currentTabFragment: ReviewMemberLikesFragment
        get() {
            val binding = this.binding
            // With no binding, this falls back to position 0.
            val position = binding?.container?.currentItem ?: 0
            val frag =
                childFragmentManager.findFragmentByTag("f$position")
                    ?: throw IllegalStateException("Could not find fragment for current tab")
            // Throws if that page is not created yet or is another type, so a filter action or
            // result at that moment fails.
            return frag as? ReviewMemberLikesFragment
                ?: throw IllegalStateException("Could not find fragment for current tab")
        }

    private fun setToolBar(toolbar: MaterialToolbar) {
        toolbar.title = "Liked By"

        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        toolbar.inflateMenu(R.menu.filter)

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_filter -> {
                    val requestBuilder = getToRequestBuilder(currentTabFragment.request)
                    val intent = getFilterIntent(requestBuilder, null, false)
                    openFilter.launch(intent)
                    true
                }

                else -> false
            }
        }
    }

    private inner class SectionsPagerAdapter : FragmentStateAdapter(this@ReviewLikesFragmentHost) {
        override fun getItemCount(): Int {
            // A logged-out member gets one page, position 0, which maps to Everyone.
            return if (CurrentMemberManager.loggedIn()) Tab.entries.size else 1
        }

        override fun createFragment(position: Int): Fragment {
            val tab = Tab.valueOf(position)
            return ReviewMemberLikesFragment.newInstance(tab, logEntryID, filmID, filmName)
        }
    }

    /**
     * Registered while the fragment is being built, since registration must happen before it
     * starts. Result codes other than OK and 2, such as a cancel, change nothing.
     */
    private val openFilter =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                android.app.Activity.RESULT_OK -> {
                    // If the builder extra is missing, the result is ignored.
                    val filterResults =
                        result.data?.extras?.getSafeSerializable(
                            "requestBuilder",
                            MemberFilmRelationshipRequestBuilder::class.java,
                        )
                            ?: return@registerForActivityResult
                    // The filter screen's request is built, translated to log-entry parameters,
                    // and set on the visible tab.
                    currentTabFragment.request = getTranslatedParams(filterResults.build().value)
                }

                // Filter screen asked for the request to be reset
                2 -> {
                    currentTabFragment.resetRequest()
                }
            }
        }
}
