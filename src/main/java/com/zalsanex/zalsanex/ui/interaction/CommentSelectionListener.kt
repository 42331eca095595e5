/*
 * Callback for a long press on a comment, passing the pressed comment.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.AbstractComment

interface CommentSelectionListener {
    fun commentLongPressed(comment: AbstractComment)
}
