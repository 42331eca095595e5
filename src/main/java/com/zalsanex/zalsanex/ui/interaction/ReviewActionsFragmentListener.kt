/*
 * Callbacks from a ReviewActionsFragment, each receiving the fragment itself; fragmentDismissed
 * also carries a nullable error message, and the interface extends ZalsanexListener.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.zalsanex.ui.fragments.review.ReviewActionsFragment

interface ReviewActionsFragmentListener : ZalsanexListener {
    fun blockMemberTapped(reviewActionsFragment: ReviewActionsFragment)

    fun reviewDeleted(reviewActionsFragment: ReviewActionsFragment)

    fun editReviewTapped(reviewActionsFragment: ReviewActionsFragment)

    fun fragmentDismissed(reviewActionsFragment: ReviewActionsFragment, errorMessage: String?)

    fun shareReviewTapped(reviewActionsFragment: ReviewActionsFragment)
}
