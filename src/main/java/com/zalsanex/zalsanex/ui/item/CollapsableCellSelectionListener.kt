package com.zalsanex.zalsanex.ui.item

/**
 * Handle a comment cell being collapsed or expanded
 */
interface CollapsableCellSelectionListener {
    /**
     * commentID is the comment's id, the same value CommentCell uses as its identifier.
     */
    fun expandCell(commentID: String)
    fun collapseCell(commentID: String)
}
