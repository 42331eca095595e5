/*
 * Builds a cold flow that requests the pronoun list from the members API each time it is
 * collected. A 200 reply emits the PronounsResponse; request failures are rethrown to the
 * collector after a system status check.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.PronounsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.flow.flow

private fun loadPronounFlow() =
    flow<PronounsResponse> {
        val membersAPI = ZalsanexAPIManager.shared().membersAPI
        // A failed request triggers a system status check before the error is propagated
        val result = membersAPI.getPronounList().getOrElse { error ->
            SystemStatusManager.checkStatus()
            throw error
        }
        when (result) {
            is MembersApi.GetPronounListResponseStatus._200 -> emit(result.value)
        }
    }
