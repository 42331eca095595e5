/*
 * Orders comments by whenCreated, oldest first, using compareValues, so equal timestamps compare
 * as 0 and keep their relative order under a stable sort.
 */
package com.zalsanex.zalsanex.ui.fragments.comments

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.api.extensions.whenCreated
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class CommentWhenCreatedComparator : Comparator<AbstractComment> {
    override fun compare(lhs: AbstractComment, rhs: AbstractComment): Int {
        return compareValues(lhs.whenCreated, rhs.whenCreated)
    }
}
