/*
 * Wraps a single string ID so that either serialization mechanism can carry it.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ListIdentifier(
    val id: String,
) : java.io.Serializable
