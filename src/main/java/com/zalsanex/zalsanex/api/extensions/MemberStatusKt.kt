/*
 * Maps member and account statuses to small badge drawable resource ids, and returns null for any
 * status that has no badge.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R

val MemberStatus.getBadge: Int? get() {
    return when (this) {
        MemberStatus.Alum -> R.drawable.badge_alum_small
        MemberStatus.Pro -> R.drawable.badge_pro_small
        MemberStatus.Patron -> R.drawable.badge_patron_small
        MemberStatus.Crew -> R.drawable.badge_crew_small
        MemberStatus.Hq -> R.drawable.badge_hq_small
        else -> null
    }
}

val AccountStatus.getBadge: Int? get() {
    return when (this) {
        // Memorialized is the only account status that gets a badge.
        AccountStatus.Memorialized -> R.drawable.badge_memoriam_small
        else -> null
    }
}
