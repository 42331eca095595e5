package com.zalsanex.zalsanex.ui.fragments.comments

import androidx.fragment.app.Fragment

/**
 * Key under which addCommentIDExtraValue is passed, chosen by comment target type.
 */
internal val CommentsViewModel.Type.addCommentIDExtraKey: String
    get() = when (this) {
        is CommentsViewModel.Type.List -> "EXTRA_LIST_ID"
        is CommentsViewModel.Type.Review -> "EXTRA_LOG_ENTRY_ID"
        is CommentsViewModel.Type.Story -> "EXTRA_STORY_ID"
    }

internal val CommentsViewModel.Type.addCommentIDExtraValue: String
    get() = when (this) {
        is CommentsViewModel.Type.List -> id
        is CommentsViewModel.Type.Review -> id
        is CommentsViewModel.Type.Story -> id
    }

/**
 * Walks parent fragments only, so the fragment itself never counts as the owner even if it
 * implements CommentsViewModel.Owner.
 */
internal fun Fragment.requireCommentsViewModelOwner(): Fragment =
    commentsViewModelOwner() ?: throw IllegalArgumentException(
        "This fragment must be used in a fragment hierarchy that owns CommentsViewModel."
    )

private fun Fragment.commentsViewModelOwner(): Fragment? =
    parentFragment?.let {
        // Nearest ancestor implementing Owner wins; null once there is no further parent.
        if (it is CommentsViewModel.Owner) it else it.commentsViewModelOwner()
    }
