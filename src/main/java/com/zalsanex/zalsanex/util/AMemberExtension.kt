/*
 * Decides whether ads show for a member's content, checking the signed-in member's setting before
 * this member's own.
 */
package com.zalsanex.zalsanex.util

import com.zalsanex.api.model.Member
import com.zalsanex.zalsanex.services.CurrentMemberManager

fun Member?.showAds(): Boolean {
    // A null member always shows ads, even if the signed-in member has hideAds set.
    if (this == null) return true

    val me = CurrentMemberManager.currentMember
    if (me?.hideAds == true) return false

    if (hideAdsInContent) return false
    return true
}
