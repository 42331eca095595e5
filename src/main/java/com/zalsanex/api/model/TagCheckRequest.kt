/*
 * Pairs a required type and tag code, serializable by kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TagCheckRequest(
    val type: String,
    val tagCode: String,
) : java.io.Serializable
