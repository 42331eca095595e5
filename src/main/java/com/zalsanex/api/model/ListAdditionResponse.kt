package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Response payload containing list additions
 */
@Serializable
data class ListAdditionResponse(
    val items: List<ListAddition>
) : java.io.Serializable
