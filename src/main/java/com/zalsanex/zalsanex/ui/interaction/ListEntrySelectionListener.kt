/*
 * Callbacks for list entry taps: a click passes the entry and its list, while long clicks and
 * rating taps also pass a film relationship.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry

interface ListEntrySelectionListener {
    fun listEntryClicked(listEntry: ListEntry, list: List)
    fun listEntryLongClicked(listEntry: ListEntry, list: List, relationship: FilmRelationship)
    fun listEntryRatingClicked(listEntry: ListEntry, list: List, relationship: FilmRelationship)
}
