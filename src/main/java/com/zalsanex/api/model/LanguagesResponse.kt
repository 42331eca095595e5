/*
 * Serializable wrapper for a language list whose items default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class LanguagesResponse(val items: List<Language>? = null)
