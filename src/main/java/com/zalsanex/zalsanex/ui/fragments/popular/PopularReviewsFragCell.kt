/*
 * Defines the row kinds of the popular reviews list. Each subclass passes a string id to the base
 * class, which exposes it as identifier and its hash code as listIdentifier.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.util.FragCell

sealed class PopularReviewsFragCell(rowId: String) :
    FragCell {
    override val identifier: String = rowId
    override val listIdentifier: Long = rowId.hashCode().toLong()

    data class HeaderRow(val titleText: String, val rowId: String) :
        PopularReviewsFragCell(rowId)

    data class LoadingRow(val section: String) :
        PopularReviewsFragCell("LoadingRow-$section")

    data class AdRow(val adID: String, val adCount: Int) :
        PopularReviewsFragCell("Ad-Row-$adID")

    /**
     * The section prefix keeps the same entry distinct across sections. For example, entry 42
     * gives "A-42" in section A and "B-42" in section B.
     */
    data class ReviewSummaryRow(val summary: FilmLogEntry, val section: String) :
        PopularReviewsFragCell("$section-${summary.id}")
}
