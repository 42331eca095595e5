/*
 * Bundles a member with its statistics into a pair. It is marked suspend but does no suspending
 * work.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberStatistics

internal suspend fun memberStatisticsPair(
    member: Member,
    statistics: MemberStatistics,
): Pair<Member, MemberStatistics> {
    return Pair(member, statistics)
}
