package com.zalsanex.zalsanex.ui.fragments.search

import com.zalsanex.api.model.IAbstractSearchItem

/**
 * Used when an item is selected in search results, to replay that to a listener.
 * This is likely a [SearchFragment]
 */
interface SearchSelectionListener {
    /**
     * Called with the item that was tapped in the results list.
     */
    fun didSelectItem(item: IAbstractSearchItem)
}
