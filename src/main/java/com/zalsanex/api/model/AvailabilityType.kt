/*
 * Pairs an availability key with its label, serializable via kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityType(
    val key: String,
    val label: String,
) : java.io.Serializable
