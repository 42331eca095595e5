/*
 * A data-free notification that the comments have been updated.
 */
package com.zalsanex.zalsanex.ui.interaction

interface CommentsUpdatedListener {
    fun commentsUpdated()
}
