/*
 * Two required flags: whether video store access is allowed and whether setup is done.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
public data class VideoStoreMeResponse(
    public val canAccessVideoStore: Boolean,
    public val hasVideoStoreSetup: Boolean,
) : java.io.Serializable
