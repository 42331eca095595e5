/*
 * Fetches the signed-in member's account through whoAmI and emits it into the receiving collector.
 * On failure it runs a status check, then rethrows the error.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<MemberAccount>.fourFavoriteFetchUpdatedPoster() {
    ZalsanexAPIManager.shared().meAPI.whoAmI().fold(
        onSuccess = { response ->
            when(response) {
                is MeApi.WhoAmIResponseStatus._200 -> {
                    // Success!!!
                    emit(response.value)
                }
            }
        },
        onFailure = {
            SystemStatusManager.checkStatus()
            throw it // Rethrow the error
        }
    )
}
