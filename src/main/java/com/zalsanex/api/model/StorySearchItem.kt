/*
 * Search result pairing the score required by IAbstractSearchItem with a story summary,
 * serializable by kotlinx and Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class StorySearchItem(
    override val score: Double,
    val story: StorySummary
) : IAbstractSearchItem, java.io.Serializable
