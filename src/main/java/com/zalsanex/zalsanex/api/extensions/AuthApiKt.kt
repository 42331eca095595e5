/*
 * Fetches a login token for the signed-in member and folds the API response into a Result.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.AuthApi
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager

/**
 * With nobody signed in it fails with NotSignedIn before any request is made. A 200 yields the
 * token, and a 400 becomes CommonThrowable.BadRequest. A transport failure first runs
 * SystemStatusManager.checkStatus, then passes the original throwable on.
 */
suspend fun AuthApi.lb_getUrt(): Result<String> {
  if (!CurrentMemberManager.loggedIn()) {
    return Result.failure(AuthApiThrowable.NotSignedIn("Not signed in"))
  }
  return getLoginTokenRequest().fold(
    onSuccess = { status ->
      when (status) {
        is AuthApi.GetLoginTokenRequestResponseStatus._200 -> Result.success(status.value.token)
        is AuthApi.GetLoginTokenRequestResponseStatus._400 ->
          Result.failure(CommonThrowable.BadRequest(status.value))
      }
    },
    onFailure = {
      SystemStatusManager.checkStatus()
      Result.failure(it)
    },
  )
}
