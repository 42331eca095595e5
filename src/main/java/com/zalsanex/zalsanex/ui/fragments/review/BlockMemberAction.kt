/*
 * Sends a relationship update for memberId, then stores the returned relationship in the view
 * model's memberOwnerRelationshipFlow and posts a MemberBlocked event with its blocking flag. The
 * request path matches BlockCommentMemberAction, so failures and 404 replies are only logged and
 * leave both the flow and the events untouched.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal class BlockMemberAction(
  private val memberId: String,
  private val body: MemberRelationshipUpdateRequest,
  private val model: ReviewViewModel,
) {
  suspend operator fun invoke() {
    val result = runCatching {
      val response = ZalsanexAPIManager.shared().membersAPI.updateRelationship(memberId, body)
      val error = response.exceptionOrNull()
      if (error != null) {
        // Refresh the system status before surfacing the failure.
        SystemStatusManager.checkStatus()
        throw error
      }
      when (val status = response.getOrThrow()) {
        is MembersApi.UpdateRelationshipResponseStatus._200 -> status.value
        is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)

      }
    }

    result.onSuccess {
      val data = it.data
      // The flow is set before the event is posted, so observers that react to the event already
      // see the new relationship.
      model.memberOwnerRelationshipFlow.value = data
      model.mutableEventLiveData.postValue(ReviewViewModel.MemberBlocked(memberId, data.blocking))
    }

    result.onFailure {
      Log.w("ReviewViewModel", "Error updating member relationship".withError(it))
    }
  }
}
