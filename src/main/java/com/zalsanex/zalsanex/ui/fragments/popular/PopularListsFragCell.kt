/*
 * Row models for the popular lists screen, each building its string identifier from its own
 * content.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.util.FragCell

sealed class PopularListsFragCell(final override val identifier: String): FragCell {

    /**
     * Takes the 32-bit String hash and widens it to Long.
     */
    override val listIdentifier: Long = identifier.hashCode().toLong()

    data class LoadingRow(val section: String) : PopularListsFragCell(identifier = "LoadingRow-$section")
    data class HeaderRow(val titleText: String, val rowId: String) : PopularListsFragCell(identifier = rowId)
    data class AdRow(val adIdentifier: String, val adCount: Int) : PopularListsFragCell(identifier = "Ad-Row-$adIdentifier")
    /**
     * Adding the section to the identifier keeps the same list distinct when it appears in two
     * sections.
     */
    data class ListSummaryRow(val summary: ListSummary, val section: String) : PopularListsFragCell(identifier = "$section-${summary.id}")
}
