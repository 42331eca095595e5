/*
 * Sends the relationship update for one member and turns the result into either one emitted
 * response or a thrown error for the surrounding flow's catch.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.MemberRelationshipUpdateResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.flow.FlowCollector

internal class ToggleMemberBlockFlow(
    private val ownerId: String,
    private val body: MemberRelationshipUpdateRequest
) {
    suspend fun collectUpdate(collector: FlowCollector<MemberRelationshipUpdateResponse>) {
        val result = ZalsanexAPIManager.shared().membersAPI.updateRelationship(ownerId, body)
        // A failed call runs a status check before its exception propagates, so a network failure
        // and a 404 both reach the same error handler.
        val throwable = result.exceptionOrNull()
        if (throwable != null) {
            // Refresh the system status before reporting the failure
            SystemStatusManager.checkStatus()
            throw throwable
        }
        // Only a 200 status reaches the collector. A 404 becomes CommonThrowable.NotFound carrying
        // the response value, and nothing is emitted.
        when (val status = result.getOrThrow()) {
            is MembersApi.UpdateRelationshipResponseStatus._200 -> collector.emit(status.value)
            is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
        }
    }
}
