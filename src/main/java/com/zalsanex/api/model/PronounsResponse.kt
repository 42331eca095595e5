/*
 * Wraps a pronoun list; a missing items field decodes as null, not empty.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class PronounsResponse(
    val items: List<Pronoun>? = null,
) : java.io.Serializable
