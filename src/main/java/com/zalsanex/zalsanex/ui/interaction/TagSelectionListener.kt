/*
 * Declares one callback that receives the Tag passed in by its caller.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.Tag

interface TagSelectionListener {
    fun onTagSelected(tag: Tag)
}
