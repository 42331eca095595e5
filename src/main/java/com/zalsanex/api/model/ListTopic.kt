package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/** Default implementation for an object representing a list topic. */
@Serializable
public data class ListTopic(
    /** Topic name. */
    public val name: String,
    /** The lists in the topic. */
    public val items: kotlin.collections.List<ListSummary>
) : java.io.Serializable
