/*
 * Orders comments by whenCreated, newest first, by swapping the operands passed to compareValues;
 * equal timestamps compare as 0.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.whenCreated
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class CommentWhenCreatedDescendingComparator : Comparator<AbstractComment> {
    override fun compare(lhs: AbstractComment, rhs: AbstractComment): Int {
        return compareValues(rhs.whenCreated, lhs.whenCreated)
    }
}
