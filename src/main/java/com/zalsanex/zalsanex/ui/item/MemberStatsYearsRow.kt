/*
 * Defines the rows of the statistics-years list. Each row's id string feeds both of its list
 * identifiers, and viewType picks the layout the adapter inflates.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.zalsanex.util.FragCell

sealed class MemberStatsYearsRow(val id: String) : FragCell {

    override val identifier: String = id

    /**
     * Comes from the id's hash, so equal ids, such as two rows for the same year, always get equal
     * values.
     */
    override val listIdentifier: Long = id.hashCode().toLong()

    abstract fun viewType(): Int

    data object AllTimeStatistics : MemberStatsYearsRow("Statistic - All time") {
        override fun viewType(): Int = ID

        const val ID = 0
    }

    /**
     * Year 2021 gives the id "Statistic - 2021".
     */
    data class YearlyStatistics(val year: Int) : MemberStatsYearsRow("Statistic - $year") {
        override fun viewType(): Int = ID

        companion object {
            const val ID = 1
        }
    }



}
