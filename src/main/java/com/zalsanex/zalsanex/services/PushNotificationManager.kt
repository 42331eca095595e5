/*
 * Registers and deregisters this device's push token with the account API on a shared IO coroutine
 * scope. Registration runs only while a member is logged in, while deregistration needs only a
 * non-empty token. Each call starts a fire-and-forget coroutine: a 204 response is logged, and a
 * failure triggers a system status check and a warning log. Exceptions that escape a coroutine go
 * to the shared handler, which logs them and reports them.
 */
package com.zalsanex.zalsanex.services

import android.os.Build
import android.util.Log
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.DeregisterPushNotificationsRequest
import com.zalsanex.api.model.RegisterPushNotificationsRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PushNotificationManager {

    private const val TAG = "PushNotificationManager"

    /**
     * An exception thrown inside a coroutine launched on this scope ends up here instead of
     * crashing the app, and is logged and sent to crash reporting.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, "Caught by PushNotificationManager coroutine exception handler: $throwable")
        CrashReporter.recordException(throwable)
    }
    /**
     * Nothing here cancels this scope, so launched requests outlive the callers that started them.
     */
    private val scope = CoroutineScope(Dispatchers.IO + handler)

    fun registerForNotifications() {
        if (CurrentMemberManager.loggedIn()) {
            // A null or empty token skips registration without any log, and the token also serves
            // as the device id.
            NotificationMessagingService.token?.takeIf { it.isNotEmpty() }?.let { token ->
                val request = RegisterPushNotificationsRequest(
                    token = token,
                    deviceName = Data.getString("deviceName") ?: Build.MODEL,
                    deviceId = token,
                )
                Log.d(TAG, "Trying device name: ${request.deviceName}")
                scope.launch {
                    val result = ZalsanexAPIManager.shared().meAPI.registerPushNotifications(request)
                        .onSuccess {
                            // Only the 204 status is matched, so any other success status passes
                            // without a log.
                            when (it) {
                                MeApi.RegisterPushNotificationsResponseStatus._204 -> {
                                    Log.d(TAG, "Token Registered Successfully")
                                }
                            }
                        }
                    result.onFailure {
                        SystemStatusManager.checkStatus()
                        Log.w(TAG, "Error registering notifications".withError(it))
                    }
                }
            }
        }
    }

    fun unregisterForNotifications() {
        // Unlike registration, this does not check whether a member is logged in.
        NotificationMessagingService.token?.takeIf { it.isNotEmpty() }?.let { token ->
            val request = DeregisterPushNotificationsRequest(deviceId = token)
            scope.launch {
                val result = ZalsanexAPIManager.shared().meAPI.deregisterPushNotifications(request)
                    .onSuccess {
                        when (it) {
                            MeApi.DeregisterPushNotificationsResponseStatus._204 -> {
                                Log.d(TAG, "Token DeRegistered Successfully")
                            }
                        }
                    }
                result.onFailure {
                    SystemStatusManager.checkStatus()
                    Log.w(TAG, "Error de-registering notifications".withError(it))
                }
            }
        }
    }
}
