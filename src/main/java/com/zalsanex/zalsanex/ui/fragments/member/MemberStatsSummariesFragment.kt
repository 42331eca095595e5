/*
 * Shows a member's yearly summary years in a list and opens a year's summary page when it is
 * tapped. The view model's loadContentResult flow drives the screen. An Error result hides the
 * spinner and the list. A Next result carrying both member and statistics fills the adapter and
 * shows the list. Taps build the summary URL from the latest result held in the view model.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Intent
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
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.zalsanex_com
import com.zalsanex.zalsanex.databinding.ActivityMemberStatsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.getsProFeatures
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Shows the list of a member's yearly summary years, followed by an upgrade banner
 * for members without Pro features.
 *
 * Tapping a year opens the yearly summary on zalsanex.com.
 */
class MemberStatsSummariesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; onViewCreated returns early without it.
     */
    private var binding: ActivityMemberStatsBinding? = null
    private val viewModel: MemberStatsViewModel by viewModels()

    /**
     * Reads the "id" argument on each access and throws if it is missing; its only use is the
     * loadContent call, so a missing argument fails at view creation.
     */
    private val memberId: String
        get() = arguments?.getString("id")
            ?: throw IllegalArgumentException("Member ID must be provided to MemberStatsSummariesFragment")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = ActivityMemberStatsBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        this.setTrackingScreen(TrackScreen.MemberStats)

        b.toolbarInclude.toolbar.title = getString(R.string.stats_summaries_title)
        b.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        val adapter = MemberStatsSummariesAdapter(
            onNavigateToYear = { year ->
                // Nothing to open until the member has been loaded
                getMemberUsername(viewModel)?.let { username ->
                    val url = zalsanex_com("$username/year/$year/summary/")
                    val route = Route.Web(url, getString(R.string.stats_summary_title))
                    findNavController().navigate(route) {
                        anim { slide() }
                    }
                }
            },
            openUpgradeModal = {
                startActivity(Intent(requireContext(), UpgradeActivity::class.java))
            },
        )

        b.listView.setHasFixedSize(true)
        b.listView.adapter = adapter

        // Collection is tied to the view lifecycle and paused below STARTED by flowWithLifecycle;
        // filterNotNull skips null values, so the spinner stays until a real result arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadContentResult
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .collect { result ->
                    when (result) {
                        is MemberStatsViewModel.LoadContentResult.Error -> {
                            Log.e(TAG, "Error loading member stats summaries: ${result.message}")
                            showErrorSnackBar(result.message, 0)
                            // On error both the spinner and the list are hidden, leaving no
                            // content on screen.
                            b.activityIndicator.visibility = View.GONE
                            b.listView.visibility = View.GONE
                        }
                        is MemberStatsViewModel.LoadContentResult.Next -> {
                            val (member, statistics) = result.memberResults
                            // If member or statistics is missing, this result is ignored: the
                            // spinner keeps showing and the list is left as it was.
                            member ?: return@collect
                            statistics ?: return@collect

                            // Year rows keep the order of summaryYears, and the divider and banner
                            // are added only for members without Pro features. For example, years
                            // [2022, 2023] for a non-Pro member give four rows: Year, Year,
                            // Divider, UpgradeBanner.
                            val items = buildList<MemberStatsSummariesAdapter.Row> {
                                addAll(statistics.summaryYears.map { year -> MemberStatsSummariesAdapter.Row.Year(year) })
                                if (!member.memberStatus.getsProFeatures()) {
                                    add(MemberStatsSummariesAdapter.Row.Divider)
                                    add(MemberStatsSummariesAdapter.Row.UpgradeBanner)
                                }
                            }

                            adapter.submitList(items)
                            b.activityIndicator.visibility = View.GONE
                            b.listView.visibility = View.VISIBLE
                        }
                    }
                }
        }

        // Called after the collector is launched and on every view creation, so returning to this
        // screen asks for the content again.
        viewModel.loadContent(memberId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to views after they are
        // destroyed.
        binding = null
    }

    /** Returns the loaded member's username for building summary URLs, or null if not yet loaded. */
    private fun getMemberUsername(viewModel: MemberStatsViewModel): String? =
        (viewModel.loadContentResult.value as? MemberStatsViewModel.LoadContentResult.Next)
            ?.memberResults
            ?.member
            ?.username

    companion object {
        /**
         * Log tag used when a load error is reported.
         */
        private const val TAG = "MemberStatsSummariesFrag"
    }
}
