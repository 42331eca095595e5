/*
 * Callbacks for picking a list by id, or for long-clicking a ListSummary, which returns a Boolean.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.ListSummary

interface ListSelectionListener : ZalsanexListener {
    fun listSelected(listId: String)
    fun listLongClicked(list: ListSummary): Boolean
}
