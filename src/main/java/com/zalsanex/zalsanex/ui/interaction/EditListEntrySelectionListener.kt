/*
 * Callback for choosing a list entry to edit, passing the entry and its position.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.ListEntry

interface EditListEntrySelectionListener {
    fun listEntrySelected(listEntry: ListEntry, position: Int)
}
