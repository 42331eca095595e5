/*
 * Maps comment policies and thread denial states to the string resource ids shown to the user.
 */
package com.zalsanex.zalsanex.util

import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.zalsanex.R

val CommentPolicy.displayTextResID: Int
    get() {
        // An Unknown policy throws IllegalStateException through error(), so callers must filter
        // it out before reading this property.
        return when (this) {
            CommentPolicy.Anyone -> R.string.comment_policy_default
            CommentPolicy.Friends -> R.string.comment_policy_friends
            CommentPolicy.You -> R.string.comment_policy_you
            is CommentPolicy.Unknown -> error("CommentPolicy.Unknown should be filtered out before asking for displayTextResID")
        }
    }

val CommentThreadState.deniedReasonResID: Int
    get() {
        // Any state other than FriendsOnly and NotValidated gets the default denial text.
        return when(this) {
            CommentThreadState.FriendsOnly -> R.string.comments_deined_friends_only
            CommentThreadState.NotValidated -> R.string.comments_denied_not_validated
            else -> R.string.commented_denied_default
        }
    }
