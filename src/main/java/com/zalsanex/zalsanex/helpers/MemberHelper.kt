package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.extensions.summarise

object MemberHelper {
    fun getSummary(member: Member): MemberSummary = member.summarise()
}
