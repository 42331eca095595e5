/*
 * Forwards each member account received from a flow to the view model through setMemberAccount.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.model.MemberAccount
import kotlinx.coroutines.flow.FlowCollector

private class MemberAccountCollector(private val viewModel: SettingsViewModel) : FlowCollector<MemberAccount> {
    override suspend fun emit(value: MemberAccount) {
        viewModel.setMemberAccount(value)
    }
}
