package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.AMemberAccount

/**
 * MemberAccount class, stores data about the current account.
 */
data class MemberAccount(val memberAccount: AMemberAccount?) : CurrentMemberAccount()
