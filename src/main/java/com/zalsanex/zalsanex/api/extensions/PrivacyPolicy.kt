/*
 * Maps privacy policies to drawable icons and labels for three views: the owner's own setting, an
 * inherited account-level setting, and another member's item. A null icon means no icon should be
 * drawn.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.zalsanex.R

val PrivacyPolicy.configuredIcon: Int?
    get() = when (this) {
        PrivacyPolicy.Anyone -> R.drawable.ic_privacy_public_small
        PrivacyPolicy.Friends -> R.drawable.ic_privacy_friends_small
        PrivacyPolicy.You -> R.drawable.ic_privacy_owner_small
        PrivacyPolicy.Draft -> R.drawable.ic_draft_small
        else -> null
    }

/**
 * Every policy except Anyone counts as private, so Draft and Unknown do too.
 */
val PrivacyPolicy.isPrivate: Boolean
    get() = this != PrivacyPolicy.Anyone

/**
 * Anyone and Unknown return null, and You and Friends use the account variants of their icons.
 */
val PrivacyPolicy.inheritedIcon: Int?
    get() = when (this) {
        PrivacyPolicy.You -> R.drawable.ic_privacy_owner_account_small
        PrivacyPolicy.Friends -> R.drawable.ic_privacy_friends_account_small
        PrivacyPolicy.Draft -> R.drawable.ic_draft_small
        else -> null
    }

/**
 * Draft and Unknown fall through to null here, so another member's draft shows no icon.
 */
val PrivacyPolicy.otherUserIcon: Int?
    get() = when (this) {
        PrivacyPolicy.Anyone -> null
        PrivacyPolicy.Friends -> R.drawable.ic_privacy_friends_small
        PrivacyPolicy.You -> R.drawable.ic_privacy_owner_small
        else -> null
    }

val PrivacyPolicy.label: String
    get() = when (this) {
        PrivacyPolicy.Anyone -> "Anyone"
        PrivacyPolicy.Friends -> "Close Friends"
        PrivacyPolicy.Draft -> "Draft"
        // An Unknown policy falls back to its raw value string rather than a fixed label.
        PrivacyPolicy.You -> "You"
        is PrivacyPolicy.Unknown -> this.value
    }
