/*
 * Fetches the current member account and hands a 200 result to whatever collector the caller
 * supplies.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal class MemberAccountBody {
    suspend fun invoke(collector: FlowCollector<MemberAccount>) {
        val meAPI = ZalsanexAPIManager.shared().meAPI
        meAPI.whoAmI().onSuccess {
            when (it) {
                is MeApi.WhoAmIResponseStatus._200 -> collector.emit(it.value)
            }
        }.onFailure {
            // On failure the status check runs first, then the error is rethrown to the caller of
            // invoke.
            SystemStatusManager.checkStatus()
            throw it
        }
    }
}
