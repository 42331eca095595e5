/*
 * Immutable id, label and description record, serializable through both kotlinx.serialization and
 * java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TrackingPurposeWording(
    val id: String,
    val label: String,
    val description: String,
) : java.io.Serializable
