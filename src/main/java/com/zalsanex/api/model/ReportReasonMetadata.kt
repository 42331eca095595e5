/*
 * Describes one report reason: its priority, HTML description and whether a message is required.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ReportReasonMetadata(
    val reason: String,
    val code: String? = null,
    val priority: Int,
    val descriptionHtml: String,
    val messageRequired: Boolean
) : java.io.Serializable
