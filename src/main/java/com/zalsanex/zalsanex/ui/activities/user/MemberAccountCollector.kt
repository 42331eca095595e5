/*
 * Adapts the settings view model into a FlowCollector, so each emitted MemberAccount is passed to
 * setMemberAccount.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.model.MemberAccount

import kotlinx.coroutines.flow.FlowCollector

private class MemberAccountCollector(private val model: SettingsViewModel) :
    FlowCollector<MemberAccount> {
    override suspend fun emit(value: MemberAccount) = model.setMemberAccount(memberAccount = value)
}
