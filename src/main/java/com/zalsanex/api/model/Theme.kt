/*
 * Pairs a theme code with its name, serializable by both kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Theme(
    val code: String,
    val name: String,
) : java.io.Serializable
