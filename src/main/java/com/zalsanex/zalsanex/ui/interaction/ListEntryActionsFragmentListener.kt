/*
 * Callback asking the host to remove the given list entry.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.ListEntry

interface ListEntryActionsFragmentListener {
    fun removeListEntryTapped(listEntry: ListEntry)
}
