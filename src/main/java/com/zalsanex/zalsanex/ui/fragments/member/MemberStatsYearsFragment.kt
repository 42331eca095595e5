/*
 * Lists a member's statistics as an all-time row followed by one row per year passed in the
 * arguments. newInstance stores the username and the years, and onCreateView reads them back,
 * builds the rows and attaches the adapter. The list view's bottom padding grows by the system bar
 * inset. Missing arguments or a missing username make onCreateView throw IllegalStateException.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalsanex.zalsanex.databinding.FragmentMemberStatisticsBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.item.MemberStatsYearsRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.MemberStatsYearsRow

class MemberStatsYearsFragment : AbstractZalsanexFragment() {

    private lateinit var adapter: MemberStatsYearsRecyclerViewAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var _binding: FragmentMemberStatisticsBinding

    // System bar bottom inset, using the typed API on Android 11 and newer
    private fun getBottomInsetsWithNavigationBar(windowInsets: WindowInsets): Int {
        // SDK level 30 is Android 11, and older releases fall back to systemWindowInsetBottom.
        return if (Build.VERSION.SDK_INT >= 30) {
            windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom
        } else {
            windowInsets.systemWindowInsetBottom
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        linearLayoutManager = LinearLayoutManager(context)

        _binding = FragmentMemberStatisticsBinding.inflate(inflater, container, false)
        // Left, top and right keep the padding passed to the callback, and only the bottom adds
        // the bar inset, so the last rows can scroll clear of the navigation bar.
        _binding.listView.doOnApplyWindowInsets { view, insets, padding ->
            view.setPadding(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + getBottomInsetsWithNavigationBar(insets),
            )
        }

        // The view is returned from inside run. If arguments is null, the block is skipped and the
        // throw below runs.
        arguments?.run {
            val memberUsername = getString(ARG_MEMBER_USERNAME)

            // A null username throws IllegalStateException here with the same message as the throw
            // below.
            checkNotNull(memberUsername) { "Member username not found" }
            adapter = MemberStatsYearsRecyclerViewAdapter(memberUsername)

            // The all-time row always comes first, and the years follow in the order they were
            // passed. With no years array, only the all-time row is shown.
            val initialList = mutableListOf<MemberStatsYearsRow>().apply {
                add(MemberStatsYearsRow.AllTimeStatistics)
                getIntArray(ARG_YEARS_IN_REVIEW)?.forEach {
                    add(MemberStatsYearsRow.YearlyStatistics(it))
                }
            }

            adapter.submitList(initialList)

            _binding.listView.layoutManager = linearLayoutManager
            _binding.listView.adapter = adapter
            return _binding.root
        }

        throw IllegalStateException("Member username not found")
    }

    companion object {

        private const val ARG_YEARS_IN_REVIEW = "years_in_review"

        fun newInstance(memberUsername: String, yearsInReview: List<Int>): MemberStatsYearsFragment {
            return MemberStatsYearsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MEMBER_USERNAME, memberUsername)
                    // The years are stored as an IntArray, which onCreateView reads back with
                    // getIntArray.
                    putIntArray(ARG_YEARS_IN_REVIEW, yearsInReview.toIntArray())
                }
            }
        }
    }
}
