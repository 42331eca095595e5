package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Fields use kotlinx and Java serialization; deviceName defaults to null when absent.
 */
@Serializable
data class RegisterPushNotificationsRequest(
    val deviceId: String, // The device ID
    val deviceName: String? = null, // The device name
    val token: String // The registration token.
) : java.io.Serializable
