/*
 * Sends a relationship update for the member with the given id and reports the server's resulting
 * blocking flag to the review screen as a MemberBlocked event. Request errors and 404 replies both
 * end in onFailure, where they are only logged and no event is posted.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal class BlockCommentMemberAction(
  private val id: String,
  private val body: MemberRelationshipUpdateRequest,
  private val model: ReviewViewModel,
) {
  suspend operator fun invoke() {

    val result = runCatching {
      val response = ZalsanexAPIManager.shared().membersAPI.updateRelationship(id, body)
      val error = response.exceptionOrNull()
      if (error != null) {
        // Refresh the system status before surfacing the failure.
        SystemStatusManager.checkStatus()
        throw error
      }
      // A 200 reply yields its payload as the runCatching result, while a 404 becomes
      // CommonThrowable.NotFound, which runCatching catches like any other error.
      when (val status = response.getOrThrow()) {
        is MembersApi.UpdateRelationshipResponseStatus._200 -> status.value
        is MembersApi.UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)

      }
    }

    result.onSuccess {
      val data = it.data
      // Only the event is posted, and the view model's relationship flow is left as it was.
      model.mutableEventLiveData.postValue(ReviewViewModel.MemberBlocked(id, data.blocking))
    }

    result.onFailure {
      Log.w("ReviewViewModel", "Error updating member relationship".withError(it))
    }
  }
}
