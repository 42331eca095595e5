package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Response payload containing list additions
 */
@Serializable
data class ListAdditionResponse(
    val items: List<ListAddition>
) : java.io.Serializable
