/*
 * Request body holding one liked flag, serializable by kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable data class LikeUpdateRequest(
    val liked: Boolean
) : java.io.Serializable
