/*
 * Describes the kinds of rows a film availability list can show: a header, a divider, a list
 * summary, a labelled link, an availability entry, a footer and a "powered by" line. Each kind
 * builds its string id from a fixed prefix plus its own key, and that id also yields the numeric
 * list identifier. Each kind returns its own view type constant, so an adapter can pick a layout
 * per row.
 */
package com.zalsanex.zalsanex.ui.item

import android.net.Uri

import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.zalsanex.util.FragCell

sealed class FilmAvailabilityRow(val id: String) : FragCell {

    override val identifier: String = id
    /**
     * This is the string id's 32-bit hash widened to Long, so equal ids always give equal values.
     */
    override val listIdentifier: Long = id.hashCode().toLong()

    /**
     * The seven kinds return the distinct constants 0 to 6 (URL is 6, Availability 3), so each
     * maps to exactly one layout.
     */
    abstract fun viewType(): Int

    /**
     * The id comes from the title alone, so two headers with the same title share an identifier.
     */
    data class Header(val title: String, val hideDivider: Boolean) : FilmAvailabilityRow("Header - $title") {
        companion object {
            const val ID = 0
        }

        override fun viewType(): Int {
            return ID
        }
    }

    /**
     * Dividers are told apart only by index, so each divider in one list needs its own index.
     */
    data class Divider(val index: Int) : FilmAvailabilityRow("Divider - $index") {
        companion object {
            const val ID = 1
        }

        override fun viewType(): Int {
            return ID
        }
    }

    data class List(val listSummary: ListSummary) : FilmAvailabilityRow("List - ${listSummary.id}") {
        companion object {
            const val ID = 2
        }

        override fun viewType(): Int {
            return ID
        }
    }

    data class URL(val leftText: String, val url: Uri) : FilmAvailabilityRow("URL - $url") {
        companion object {
            const val ID = 6
        }

        override fun viewType(): Int {
            return ID
        }
    }

    data class Availability(val filmAvailability: ProductionAvailability) : FilmAvailabilityRow("Availability - ${filmAvailability.id}") {
        companion object {
            const val ID = 3
        }

        override fun viewType(): Int {
            return ID
        }
    }

    /**
     * Footer and PoweredBy are singletons with fixed ids, so at most one of each can be told apart
     * in a list.
     */
    data object Footer : FilmAvailabilityRow("Footer") {
        const val ID = 4

        override fun viewType(): Int {
            return ID
        }
    }

    data object PoweredBy : FilmAvailabilityRow("Powered By") {
        const val ID = 5

        override fun viewType(): Int {
            return ID
        }
    }
}
