/*
 * Fetches the pronoun list from the members API and emits the 200 payload to the receiving
 * collector; a failed call triggers a system status check first.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.PronounsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<PronounsResponse>.loadPronouns() {
    when (val status =
        ZalsanexAPIManager.shared().membersAPI.getPronounList().getOrElse { error: Throwable ->
            SystemStatusManager.checkStatus()
            // Rethrowing the original error makes the flow fail, so upstream catch operators
            // receive it.
            throw error
        }) {
        is MembersApi.GetPronounListResponseStatus._200 -> {
            emit(status.value)
        }
    }
}
