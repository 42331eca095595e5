/*
 * Shows a list of member statistics rows, one all-time row and any number of yearly rows, each as
 * a single text row. Each row reports its own view type, which onCreateViewHolder uses to pick a
 * holder and onBindViewHolder uses to fill it. Tapping a row opens a web route built from the
 * member's user name and the row's year, with slide animations.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.prependLBXDWebsiteURL
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.BasicListAdapter

class MemberStatsYearsRecyclerViewAdapter constructor(private val memberUserName: String) :
    BasicListAdapter<MemberStatsYearsRow>() {

    /**
     * The row supplies its view type: 0 for the all-time row and 1 for a yearly row. These are the
     * only values onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (val element = getItem(position)) {
            is MemberStatsYearsRow.AllTimeStatistics -> {
               (holder as TextItemViewHolder).binding.leftLabel.text = ZalsanexApplication.getContext()?.getString(R.string.stats_all_time)
               holder.binding.root.setOnClickListener {
                   // The path is relative. For user name "ann" it is "ann/stats/" before
                   // prependLBXDWebsiteURL adds the site prefix. The title string is read from the
                   // row view's own context.
                   it.findNavController().navigate(Route.Web("$memberUserName/stats/".prependLBXDWebsiteURL(),holder.binding.root.context.getString(R.string.all_time_stats_title))) {
                       slideAnimations()
                   }
               }

            }
            is MemberStatsYearsRow.YearlyStatistics -> {

                val year = element.year.toString()
                (holder as TextItemViewHolder).binding.leftLabel.text = year
                holder.binding.root.setOnClickListener {
                    // For "ann" and year 2021 the path is "ann/year/2021/", using the same string
                    // the label shows.
                    it.findNavController().navigate(Route.Web("$memberUserName/year/${year}/".prependLBXDWebsiteURL(),holder.binding.root.context.getString(R.string.annual_stats_title))) {
                        slideAnimations()
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both known ids inflate the same text-row layout. Any other view type throws, so a new
        // row subclass needs its own case here.
        return when (viewType) {

            MemberStatsYearsRow.AllTimeStatistics.ID -> TextItemViewHolder(
                ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            MemberStatsYearsRow.YearlyStatistics.ID -> TextItemViewHolder(
                ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    /**
     * Keeps the binding so onBindViewHolder can set the label and click listener after casting.
     */
    class TextItemViewHolder(
        val binding: ItemTextRowBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
