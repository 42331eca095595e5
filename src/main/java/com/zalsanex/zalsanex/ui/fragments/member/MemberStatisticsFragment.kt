/*
 * Shows a member's profile counts as a column of labelled rows and sends taps on each row to a
 * matching detail screen. onViewCreated sets the fixed labels and click listeners once. It then
 * collects the view model's memberStatistics flow, and each emission runs display, which decides
 * for every row whether it is shown, what count it carries and whether it can be tapped. Click
 * handlers read the member from the view model at tap time, so a tap before a member has loaded
 * does nothing. The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberStatisticsCounts
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.FragmentMemberStatisticsBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasReview
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.Capabilities
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MemberStatisticsFragment : Fragment() {

    /**
     * Non-null only while the fragment's view exists. It is cleared in onDestroyView so the
     * fragment instance does not keep a destroyed view hierarchy alive while it sits on the back
     * stack.
     */
    private var binding: FragmentMemberStatisticsBinding? = null

    /**
     * Obtained through destinationViewModels. It supplies the member, memberRelationship and
     * memberStatistics state that the listeners and display read.
     */
    private val viewModel: MemberProfileViewModel by destinationViewModels()
    /**
     * Resolved lazily because requireContext throws before the fragment is attached. Its first
     * read happens inside display, once the view exists. It greys the left label of rows whose
     * count is zero.
     */
    private val disabledRowTextColor: Int by lazy { ContextCompat.getColor(requireContext(), R.color.gray556677)}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentMemberStatisticsBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is assigned in onCreateView. If it is already gone, nothing is wired up.
        val binding = this.binding ?: return

        setupLabels(binding)
        setupClickListeners(binding)

        // The coroutine runs in the view lifecycle scope, so it is cancelled with the view.
        // flowWithLifecycle also stops collecting while the view lifecycle is below STARTED, so
        // display never touches a stopped or destroyed view. Each emission is destructured into
        // the member and its statistics.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.memberStatistics.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { (member, memberStatistics) ->
                this@MemberStatisticsFragment.display(binding, member, memberStatistics)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Every row uses the same ItemTextRowBinding layout, so each row's left label text is assigned
     * here, once per view creation.
     */
    private fun setupLabels(binding: FragmentMemberStatisticsBinding) {
        binding.apply {
            activityRow.leftLabel.text = getString(R.string.member_stats_label_activity)
            filmsRow.leftLabel.text = getString(R.string.member_stats_label_films)
            diaryRow.leftLabel.text = getString(R.string.member_stats_label_diary)
            reviewsRow.leftLabel.text = getString(R.string.member_stats_label_reviews)
            watchlistRow.leftLabel.text = getString(R.string.member_stats_label_watchlist)
            listsRow.leftLabel.text = getString(R.string.member_stats_label_lists)
            likesRow.leftLabel.text = getString(R.string.member_stats_label_likes)
            tagsRow.leftLabel.text = getString(R.string.member_stats_label_tags)
            followingRow.leftLabel.text = getString(R.string.member_stats_label_following)
            followersRow.leftLabel.text = getString(R.string.member_stats_label_followers)
            videoStoreRow.leftLabel.text = getString(R.string.member_stats_label_video_store)
            statsRow.leftLabel.text = getString(R.string.member_stats_label_stats)
            upgradeRow.leftLabel.text = getString(R.string.member_stats_label_stats)
        }
    }

    /**
     * No listener captures a member. Each one reads viewModel.member.value when tapped, so it uses
     * the latest loaded member and returns early while it is null. Whether a listener can fire
     * depends on the visibility and isClickable values that display sets later.
     */
    private fun setupClickListeners(binding: FragmentMemberStatisticsBinding) {
        binding.apply {
            activityRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener
                view.findNavController().navigate(Route.MemberActivity(id = member.id)) { slideAnimations() }
            }

            filmsRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener
                // Falls back to false when the relationship is not loaded yet or closeFriendedBy
                // is null.
                val closeFriend = viewModel.memberRelationship.value?.closeFriendedBy ?: false

                val filmsRequestBuilder = FilmsRequestBuilder().apply {
                    memberId = member.id
                    memberShortName = member.shortName
                    filmRelationship = FilmMemberRelationship.Watched
                    sort = PaginatedRequestSort.FilmsSort(FilmsSort.ReleaseDateLatestFirst)
                }

                // A coroutine is needed because reading the DataStore preference with first()
                // suspends. If there is no context, no preference data or no value for the key,
                // the result is false and the Films route is chosen instead of FilmsGrid.
                viewLifecycleOwner.lifecycleScope.launch {
                    val isModernViewsEnabled = (context?.dataStore?.data?.first()?.get(
                        AppContainer.useModernViewsPreferenceKey)) ?: false
                    val title = member.shortName.possessified + " Films"

                    // Both route variants get identical arguments. The fourth argument is true
                    // when the viewed member is not the signed-in one. The Watched filter is
                    // disabled only on the current member's own films; for anyone else takeIf
                    // yields null.
                    val filmsRoute = if (isModernViewsEnabled) Route.FilmsGrid(
                        filmsRequestBuilder,
                        title,
                        member.id,
                        member.id != CurrentMemberManager.memberId,
                        isCloseFriend = closeFriend,
                        disabledFilters = listOf(FilterType.Watched).takeIf { isCurrentMember(member) }
                    ) else Route.Films(
                        filmsRequestBuilder,
                        title,
                        member.id,
                        member.id != CurrentMemberManager.memberId,
                        isCloseFriend = closeFriend,
                        disabledFilters = listOf(FilterType.Watched).takeIf { isCurrentMember(member) }
                    )

                    view.findNavController().navigate(filmsRoute) { anim { slide() } }
                }
            }

            diaryRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener
                // Defaults to false, as in the films handler, when the relationship or its
                // closeFriendedBy flag is missing.
                val closeFriend = viewModel.memberRelationship.value?.closeFriendedBy ?: false

                view.findNavController().navigate(Route.MemberDiary(memberId = member.id, memberShortName = member.shortName, isCloseFriend = closeFriend)) {
                    slideAnimations()
                }
            }

            reviewsRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                val title = (member.shortName.possessified + " Reviews").leftToRightEnforced
                val closeFriend = viewModel.memberRelationship.value?.closeFriendedBy ?: false
                // Limits the request to log entries owned by this member that have a review
                // attached.
                val logEntryBuilder = LogEntriesRequestBuilder().apply {
                    logEntryMemberRelationship = ReviewMemberRelationship.Owner
                    memberId = member.id
                    memberShortName = member.shortName
                    hasReview = RequestLogEntryWhereHasReview.HasReview.Yes }

                val reviewsRoute = Route.MemberReviews( memberId = member.id, requestBuilder = logEntryBuilder, title = title, isCloseFriend = closeFriend)

                view.findNavController().navigate(reviewsRoute) { slideAnimations() }
            }

            watchlistRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                view.findNavController().navigate(Route.MemberWatchlist(memberId = member.id, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            listsRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                view.findNavController().navigate(Route.MemberLists(memberId = member.id, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            likesRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                view.findNavController().navigate(Route.MemberLikes(memberId = member.id, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            tagsRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener
                view.findNavController().navigate(Route.MemberTags(memberId = member.id, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            followingRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                // Following and followers open the same MemberNetwork route and differ only in
                // which relationship tab opens first.
                view.findNavController().navigate(Route.MemberNetwork(memberId = member.id, openingTabRelationship = MemberRelationships.IsFollowing, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            followersRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                view.findNavController().navigate(Route.MemberNetwork(memberId = member.id, openingTabRelationship = MemberRelationships.IsFollowedBy, memberShortName = member.shortName)) {
                    slideAnimations()
                }
            }

            // This handler needs no member. configureVideoStoreRow shows the row only when the
            // viewed member is the signed-in one.
            videoStoreRow.root.setOnClickListener { view ->
                view.findNavController().navigate(Route.VideoStoreLibrary) { slideAnimations() }
            }

            statsRow.root.setOnClickListener { view ->
                val member = viewModel.member.value ?: return@setOnClickListener

                // The summaries screen opens only when the viewed member is the signed-in one and
                // their status is Member or Hq. For example, the signed-in member with any other
                // status, or an Hq member viewing someone else's profile, goes to MemberStats.
                val route = if (listOf(MemberStatus.Member, MemberStatus.Hq).contains(member.memberStatus) && member.isMe()) {
                    Route.MemberStatsSummaries(id = member.id)
                } else {
                    Route.MemberStats(id = member.id)
                }

                view.findNavController().navigate(route) { anim { slide() } }
            }

            upgradeRow.root.setOnClickListener {
                startActivity(Intent(requireContext(), UpgradeActivity::class.java))
            }
        }
    }

    /**
     * Runs again on every emission, so each configure step sets visibility (and, for count rows,
     * clickability) explicitly in both branches rather than relying on the layout's initial state.
     */
    private fun display(binding: FragmentMemberStatisticsBinding, member: Member, memberStatistics: MemberStatistics) {
        binding.apply {
            configureActivityRow(activityRow, member)
            configureFilmsRow(filmsRow, member, memberStatistics.counts)
            configureDiaryRow(diaryRow, member, memberStatistics.counts)
            configureRowCounts(reviewsRow, member, memberStatistics.counts.reviews)
            configureRowCounts(watchlistRow, member, memberStatistics.counts.watchlist)
            configureRowCounts(listsRow, member, memberStatistics.counts.lists)
            // The likes row shows the sum of list, film and review likes. For example, 2 + 5 + 1
            // displays 8, and the row counts as zero only when all three are zero.
            configureRowCounts(
                likesRow,
                member,
                memberStatistics.counts.listLikes + memberStatistics.counts.filmLikes +
                        memberStatistics.counts.reviewLikes
            )
            // The tags row adds film tags and list tags into one count.
            configureRowCounts(
                tagsRow,
                member,
                memberStatistics.counts.filmTags + memberStatistics.counts.listTags
            )

            configureRowCounts(followingRow, member, memberStatistics.counts.following)
            configureRowCounts(followersRow, member, memberStatistics.counts.followers)
            configureVideoStoreRow(videoStoreRow, member)
            configureStatsRows(binding, member, memberStatistics)
        }
    }

    private fun configureActivityRow(row: ItemTextRowBinding, member: Member) {
        // Visible only when the viewed member's status is Hq, whoever's profile it is.
        row.root.visibility = if (member.memberStatus != MemberStatus.Hq) GONE else VISIBLE
    }

    private fun configureVideoStoreRow(row: ItemTextRowBinding, member: Member) {
        // All three conditions must hold: the viewed member is the signed-in one, the capability
        // is granted, and the current account reports hasVideoStoreSetup as true. A null current
        // account hides the row.
        row.root.visibility = if (member.isMe() && Capabilities.get(MemberAccount.Capability.CanAccessVideoStore)
            && CurrentMemberManager.currentMemberAccount?.hasVideoStoreSetup == true) VISIBLE else GONE
    }

    /**
     * When there are no watches on someone else's profile, the row is hidden. The current member
     * always sees it, but at zero it is not clickable and its label is greyed. The right label
     * prefers the this-year diary count, then last year's, then the plain total. For example, 120
     * watches, 0 this year and 14 last year gives count_total_and_last_year filled with the
     * formatted 120 and 14.
     */
    private fun configureFilmsRow(row: ItemTextRowBinding, member: Member, statisticsCounts: MemberStatisticsCounts) {
        val total = statisticsCounts.watches

        val totalFormatted = UIUtils.numberFormatter().format(total)

        if (total == 0 && !isCurrentMember(member)) {
            hideRow(row)
            return
        }

        showRow(row)

        if (statisticsCounts.filmsInDiaryThisYear > 0) {
            val filmsInDiaryThisYearFormatted = UIUtils.numberFormatter().format(statisticsCounts.filmsInDiaryThisYear)
            row.rightLabel.text = getString(R.string.count_total_and_this_year, totalFormatted, filmsInDiaryThisYearFormatted).ensureBidiCorrectness()
        } else if (statisticsCounts.filmsInDiaryLastYear > 0) {
            val filmsInDiaryLastYearFormatted = UIUtils.numberFormatter().format(statisticsCounts.filmsInDiaryLastYear)
            row.rightLabel.text = getString(R.string.count_total_and_last_year, totalFormatted, filmsInDiaryLastYearFormatted).ensureBidiCorrectness()
        } else {
            row.rightLabel.text = totalFormatted
        }

        if (total > 0) {
            row.root.isClickable = true
        } else {
            row.root.isClickable = false
            row.leftLabel.setTextColor(disabledRowTextColor)
        }
    }

    /**
     * Follows the same hide, show and disable rules as the films row. It uses diary entries, and
     * its right label has only a this-year variant, with no last-year fallback.
     */
    private fun configureDiaryRow(row: ItemTextRowBinding, member: Member, statisticsCounts: MemberStatisticsCounts) {
        val total = statisticsCounts.diaryEntries
        val totalFormatted = UIUtils.numberFormatter().format(total)

        if (total == 0 && !isCurrentMember(member)) {
            hideRow(row)
            return
        }

        showRow(row)

        // For example, 40 entries with 3 this year fills count_total_and_this_year with the
        // formatted 40 and 3. With 0 this year, only the formatted 40 is shown.
        if (statisticsCounts.diaryEntriesThisYear > 0) {
            val filmsInDiaryThisYearFormatted = UIUtils.numberFormatter().format(statisticsCounts.diaryEntriesThisYear)
            row.rightLabel.text = (getString(R.string.count_total_and_this_year, totalFormatted, filmsInDiaryThisYearFormatted)).ensureBidiCorrectness()
        } else {
            row.rightLabel.text = totalFormatted
        }

        if (total > 0) {
            row.root.isClickable = true
        } else {
            row.root.isClickable = false
            row.leftLabel.setTextColor(disabledRowTextColor)
        }
    }

    /**
     * Shared rule for rows with a single count. A zero count hides the row on another member's
     * profile. On the current member's profile the row stays visible but disabled. Any positive
     * count makes the row visible and clickable.
     */
    private fun configureRowCounts(row: ItemTextRowBinding, member: Member, count: Int) {
        if (count == 0 && !isCurrentMember(member)) {
            hideRow(row)
            return
        }

        showRow(row)

        val formatted = UIUtils.numberFormatter().format(count)

        row.rightLabel.text = formatted

        if (count > 0) {
            row.root.isClickable = true
        } else {
            row.root.isClickable = false
            row.leftLabel.setTextColor(disabledRowTextColor)
        }
    }

    private fun configureNetworkRow(row: ItemTextRowBinding, followers: Int, following: Int) {
        val followersOutput = when (followers) {
            0 -> "No followers yet"
            1 -> "1 follower"
            else -> "${UIUtils.formattedStatisticsCount(followers)} followers"
        }

        val followingOutput = if (following <= 0) "" else " / Following ${UIUtils.formattedStatisticsCount(following)}"

        row.rightLabel.text = followersOutput + followingOutput
    }

    /**
     * At most one of statsRow and upgradeRow is shown. The upsell branch applies when the member's
     * status is Member or Hq and yearly stats are unsupported, meaning the profile is someone
     * else's or summaryYears is empty. For example, an Hq member viewing another profile hides
     * both rows. The current member with status Member and no summary years sees upgradeRow. Any
     * other status shows statsRow.
     */
    private fun configureStatsRows(binding: FragmentMemberStatisticsBinding, member: Member, memberStatistics: MemberStatistics) {
        val supportsYearlyStats = memberStatistics.summaryYears.isNotEmpty() && isCurrentMember(member)
        val isUpsellView = (listOf(MemberStatus.Member, MemberStatus.Hq).contains(member.memberStatus) && !supportsYearlyStats)

        when {
            !isUpsellView -> {
                binding.upgradeRow.root.visibility = GONE
                binding.statsRow.root.visibility = VISIBLE
            }

            else -> {
                binding.statsRow.root.visibility = GONE
                // only display upsell to current member
                binding.upgradeRow.root.visibility = if (isCurrentMember(member)) VISIBLE else GONE
            }
        }
    }

    /**
     * Identity here is a match of member.id against CurrentMemberManager.memberId. The statsRow
     * and video store checks use member.isMe() instead.
     */
    private fun isCurrentMember(member: Member) = member.id == CurrentMemberManager.memberId

    private fun hideRow(row: ItemTextRowBinding) {
        row.root.visibility = GONE
    }

    private fun showRow(row: ItemTextRowBinding) {
        row.root.visibility = VISIBLE
    }
}
