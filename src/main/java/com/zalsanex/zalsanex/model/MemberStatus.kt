/*
 * Maps each member status to whether it gets pro features; Member and any unknown status get none.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.model.MemberStatus

fun MemberStatus.getsProFeatures(): Boolean =
    when (this) {
        MemberStatus.Pro -> true
        MemberStatus.Hq -> true
        MemberStatus.Patron -> true
        MemberStatus.Alum -> true
        MemberStatus.Crew -> true
        MemberStatus.Member -> false
        is MemberStatus.Unknown -> false
    }
