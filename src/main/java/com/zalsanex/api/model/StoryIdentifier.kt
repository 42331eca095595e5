/*
 * Wraps one story id string for kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class StoryIdentifier(
    val id: String,
) : java.io.Serializable
