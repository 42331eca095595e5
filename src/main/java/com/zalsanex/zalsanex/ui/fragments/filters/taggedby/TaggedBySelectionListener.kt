/*
 * Callback through which the adapter reports which tagged-by option was tapped.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.taggedby

import com.zalsanex.zalsanex.model.TaggedBy

interface TaggedBySelectionListener {
    fun taggedBySelected(taggedBy: TaggedBy)
}
