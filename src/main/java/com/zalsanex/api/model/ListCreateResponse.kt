package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Top-level object for handling list create response
 */
@Serializable
data class ListCreateResponse(
    val data: List? = null,
    val messages: kotlin.collections.List<ListCreateMessage>,
) : java.io.Serializable
