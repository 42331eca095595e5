package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.om.MemberStatusEnum

/**
 * The signed-in user as analytics sees it. No user id is sent; set() re-applies the member/visitor
 * label of the current sign-in state (see applyAnalyticsUserLabel).
 */
sealed class TrackUser {
    data class User(val id: String?, val memberStatus: MemberStatusEnum?) : TrackUser()

    fun set() = applyAnalyticsUserLabel()
}
