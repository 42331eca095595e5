/*
 * Defines a placeholder comment cell whose listIdentifier defaults to the hash of its fixed
 * identifier.
 */
package com.zalsanex.zalsanex.ui.item

class LoadingCell(
        override val identifier: String = "CommentLoadingCell",
        override val listIdentifier: Long = identifier.hashCode().toLong(),
): CommentCell
