/*
 * Builds a cold flow that asks the me API whoAmI for the member's account each time it is
 * collected. Only a 200 reply emits a MemberAccount; a failed request is rethrown after a status
 * check.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.flow.flow

private fun loadMemberAccount() =
    flow<MemberAccount> {
        val meAPI = ZalsanexAPIManager.shared().meAPI
        // A failed request triggers a system status check before the error is propagated
        val result = meAPI.whoAmI().getOrElse { error ->
            SystemStatusManager.checkStatus()
            throw error
        }
        when (result) {
            is MeApi.WhoAmIResponseStatus._200 -> emit(value = result.value)
        }
    }
