/*
 * Holds a single device ID and can be serialized with both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DeregisterPushNotificationsRequest(
    val deviceId: String,
) : java.io.Serializable
