/*
 * Serializable pair of a language code and its name.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Language(
    val code: String,
    val name: String
)
