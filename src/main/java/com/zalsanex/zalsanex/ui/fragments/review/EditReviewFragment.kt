package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.zalsanex.R

/**
 * Unrecognised policies fall back to the same icon as Anyone.
 */
private val PrivacyPolicy.icon: Int
    get() = when (this) {
        PrivacyPolicy.Anyone -> {
            R.drawable.add_list_private_off
        }

        PrivacyPolicy.Friends -> {
            R.drawable.add_list_closefriends
        }

        PrivacyPolicy.You -> {
            R.drawable.add_list_private_on
        }

        else -> R.drawable.add_list_private_off
    }
