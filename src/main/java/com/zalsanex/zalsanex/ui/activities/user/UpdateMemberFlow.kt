/*
 * Cold flow that sends the stored settings update each time it is collected and emits the status
 * only on a 200 response. If the request fails, a system status check runs and the error is
 * rethrown. A 400 or 403 becomes a BadRequest or Forbidden throwable carrying the response body.
 */
package com.zalsanex.zalsanex.ui.activities.user

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class UpdateMemberFlow(
    private val request: MemberSettingsUpdateRequest,
) {
    fun create(): Flow<MeApi.UpdateResponseStatus._200> = flow {
        // On a failed request, refresh the system status before rethrowing
        val status =
            ZalsanexAPIManager.shared().meAPI.update(request).getOrElse { e ->
                SystemStatusManager.checkStatus()
                throw e
            }
        when (status) {
            is MeApi.UpdateResponseStatus._200 -> Unit
            is MeApi.UpdateResponseStatus._400 -> throw CommonThrowable.BadRequest(body = status.value)
            is MeApi.UpdateResponseStatus._403 -> throw CommonThrowable.Forbidden(body = status.value)
        }
        // Every non-200 branch throws, so status can be emitted here as the flow's 200 element
        // type.
        emit(status)
    }
}
