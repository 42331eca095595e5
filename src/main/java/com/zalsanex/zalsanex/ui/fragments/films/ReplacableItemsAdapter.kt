/*
 * Lets callers replace an adapter's whole item list in one call.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import com.zalsanex.zalsanex.ui.fragments.member.ModelItem

interface ReplacableItemsAdapter {
    fun replaceItems(items: List<ModelItem<*>>)
}
