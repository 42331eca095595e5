/*
 * Shows a member's statistics as a list with an all-time row and one row per reviewed year; for
 * the member who is "me", a divider and a summaries row follow when summary years exist. The
 * fragment inflates its binding, wires adapter callbacks that turn taps into web or summaries
 * routes, and then collects the view model's load result while the view's lifecycle allows. Only
 * after the collector is launched does it ask the view model to load by the "id" argument.
 * Callbacks read the view model's latest result each time they fire, so a tap made before a Next
 * result has arrived does nothing.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.api.utilities.zalsanex_com
import com.zalsanex.zalsanex.databinding.ActivityMemberStatsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.hasSingleItem
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.item.MemberStatsYearsAdapter
import com.zalsanex.zalsanex.ui.navigation.Route

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MemberStatsFragment : Fragment() {

    private val viewModel by viewModels<MemberStatsViewModel>()
    private lateinit var adapter: MemberStatsYearsAdapter
    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs outside that window must
     * null-check it.
     */
    private var binding: ActivityMemberStatsBinding? = null

    /**
     * Throws IllegalArgumentException when the arguments lack an "id" string; read when loading
     * and when opening the summaries list.
     */
    private val memberId: String
        get() = requireNotNull(arguments?.getString("id")) {
            "Member ID must be provided to MemberStatsFragment"
        }

    /**
     * Null while no result has arrived, after an Error, or when the loaded member is missing.
     */
    private val memberUsername: String?
        get() {
            val result = viewModel.loadContentResult.value

            return if (result is MemberStatsViewModel.LoadContentResult.Next) {
                result.memberResults.member?.username
            } else {
                null
            }
        }

    /**
     * Follows the same rule as memberUsername: a value only when the latest result is Next with
     * statistics.
     */
    private val summaryYears: List<Int>?
        get() {
            val result = viewModel.loadContentResult.value

            return if (result is MemberStatsViewModel.LoadContentResult.Next) {
                result.memberResults.memberStatistics?.summaryYears
            } else {
                null
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ActivityMemberStatsBinding.inflate(inflater, container, false)

        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no binding there are no views to set up, so nothing is wired.
        val binding = this.binding ?: return

        setTrackingScreen(TrackScreen.MemberStats)

        setupToolbar(binding)

        binding.listView.setHasFixedSize(true)
        // Each callback returns without navigating when the username is unknown; for username
        // "ann" and year 2023 the year callback opens zalsanex_com("ann/year/2023/").
        adapter = MemberStatsYearsAdapter(
            onNavigateToYear = { year ->
                val memberUsername = this.memberUsername ?: return@MemberStatsYearsAdapter

                val route = Route.Web(
                    zalsanex_com("$memberUsername/year/$year/"),
                    getString(R.string.stats_title)
                )

                findNavController().navigate(route) {
                    anim { slide() }
                }
            },
            onNavigateToAllTimeStats = {
                val memberUsername = this.memberUsername ?: return@MemberStatsYearsAdapter

                val route = Route.Web(
                    zalsanex_com("$memberUsername/stats/"),
                    getString(R.string.all_time_stats_title)
                )

                findNavController().navigate(route) {
                    anim { slide() }
                }
            },
            onNavigateToSummaries = {
                val summaryYears = this.summaryYears ?: return@MemberStatsYearsAdapter

                // A single summary year opens that summary directly instead of the list
                if (summaryYears.hasSingleItem) {
                    // For example, summaryYears [2022] opens "ann/year/2022/summary/"; two or more
                    // years open the summaries screen keyed by member id instead.
                    val memberUsername = this.memberUsername ?: return@MemberStatsYearsAdapter

                    val route = Route.Web(
                        zalsanex_com("$memberUsername/year/${summaryYears.first()}/summary/"),
                        getString(R.string.stats_summary_title)
                    )

                    findNavController().navigate(route) {
                        anim { slide() }
                    }
                } else {
                    findNavController().navigate(Route.MemberStatsSummaries(memberId)) {
                        anim { slide() }
                    }
                }
            })

        binding.listView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection when the view drops below STARTED, and
            // filterNotNull skips the empty initial state.
            viewModel.loadContentResult
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { result ->
                    when (result) {
                        is MemberStatsViewModel.LoadContentResult.Error -> {
                            // On error both the spinner and the list are hidden, leaving only the
                            // snackbar message.
                            this@MemberStatsFragment.showErrorSnackBar(result.message, 0)

                            binding.activityIndicator.visibility = View.GONE
                            binding.listView.visibility = View.GONE
                        }

                        is MemberStatsViewModel.LoadContentResult.Next -> {
                            // The spinner is hidden even when updateData returns early, and the
                            // list keeps its visibility.
                            updateData(result.memberResults)

                            binding.activityIndicator.visibility = View.GONE
                        }
                    }
                }
        }

        // Runs on every view creation, so returning to this screen from the back stack loads
        // again.
        viewModel.loadContent(memberId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun setupToolbar(binding: ActivityMemberStatsBinding) {
        val title = getString(R.string.stats_title)
        binding.toolbarInclude.toolbar.title = StringTransformations.enforceLeftToRight(title)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Called only for Next results, from the collector.
     */
    private fun updateData(memberResults: MemberResults) {
        val binding = this.binding ?: return
        val member = memberResults.member
        val statistics = memberResults.memberStatistics

        // A Next result without a member is treated like an error: the snackbar is shown and the
        // list is hidden.
        if (member == null) {
            showErrorSnackBar(
                "The member data could not be found.\nPlease try again later.",
                0
            )

            binding.listView.visibility = View.GONE
            binding.activityIndicator.visibility = View.GONE

            return
        }

        // With no statistics the adapter is not given a new list, so any rows already shown stay.
        if (statistics != null) {
            val data = mutableListOf<MemberStatsYearsAdapter.Row>().apply {
                add(MemberStatsYearsAdapter.Row.AllTimeStatistics)
                // A null yearsInReview gives no year rows. For example, years [2021, 2022] for
                // "me" with summary years [2022] produce AllTime, 2021, 2022, Divider and
                // Summaries.
                addAll(statistics.yearsInReview.orEmpty().map { year -> MemberStatsYearsAdapter.Row.YearlyStatistics(year) })

                if (member.isMe() && statistics.summaryYears.isNotEmpty()) {
                    add(MemberStatsYearsAdapter.Row.Divider)
                    add(MemberStatsYearsAdapter.Row.Summaries)
                }
            }

            adapter.submitList(data)
        }
    }

    /**
     * Both parts may be missing; updateData handles a null member and null statistics separately.
     */
    data class MemberResults(
        val member: Member?,
        val memberStatistics: MemberStatistics?
    )

    companion object {

        private const val MEMBER_STATS_FRAGMENT = "MEMBER_STATS_FRAGMENT"
    }
}
