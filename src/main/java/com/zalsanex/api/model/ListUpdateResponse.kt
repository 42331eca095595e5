package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/** Default implementation for an object representing the response from a list update request. */
@Serializable
public data class ListUpdateResponse(
    public val `data`: List,
    public val messages: kotlin.collections.List<ListUpdateMessage>
) : java.io.Serializable
