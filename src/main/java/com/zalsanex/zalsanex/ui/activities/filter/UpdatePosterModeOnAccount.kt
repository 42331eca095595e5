/*
 * Sends a member settings update to the account API and stores the returned member as the
 * signed-in member. Either way, it signals the activity to finish, and it logs failures instead of
 * rethrowing them.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.util.Log

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.services.CurrentMemberManager

internal suspend fun FilterViewModel.updatePosterModeOnAccount(request: MemberSettingsUpdateRequest) {
    runCatching {
        // getOrThrow rethrows transport errors, and 400 and 403 become thrown CommonThrowables;
        // runCatching routes all of these to onFailure.
        when (val status = ZalsanexAPIManager.shared().meAPI.update(request).getOrThrow()) {
            is MeApi.UpdateResponseStatus._200 -> status.value
            is MeApi.UpdateResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
            is MeApi.UpdateResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
        }
    }
        .onSuccess { member ->
            CurrentMemberManager.signIn(member.data)
            // Sign-in runs before the finish event, so the stored member is updated first.
            _posterModeUpdatedEvent.send(FilterViewModel.FinishActivity)
        }
        .onFailure {
            _posterModeUpdatedEvent.send(FilterViewModel.FinishActivity)
            Log.w(
                "FilterViewModel",
                it.localizedMessage ?: "Something went wrong, please try again"
            )
        }
}
