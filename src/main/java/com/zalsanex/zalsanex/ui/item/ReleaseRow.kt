/*
 * Models release list rows that group releases by country or by date, each identified by text that
 * embeds its key.
 */
package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.Country
import com.zalsanex.api.model.Release
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.datetime.LocalDate

sealed class ReleaseRow(final override val identifier: String): FragCell {
    /**
     * The hash depends only on the key text, so the releases list does not change it.
     */
    override val listIdentifier: Long = identifier.hashCode().toLong()

    data class CountryRow(val country: Country, val releases: List<Release>): ReleaseRow("Row of releases for country: $country")

    data class DateRow(val date: LocalDate, val releases: List<Release>): ReleaseRow("Row of releases for date: $date")
}
