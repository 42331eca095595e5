package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Request payload for adding items to a list
 */
@Serializable
data class ListAdditionRequest(
    val lists: List<String>? = null, // Optional
    val films: List<String>? = null // Optional
) : java.io.Serializable
