/*
 * Wraps a list of ListTopic items, serializable by both kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class TopicsResponse(
    val items: List<ListTopic>,
) : java.io.Serializable
