/*
 * Carries the updated FilmLogEntry and its messages; videoMessage may be omitted from the input
 * and then defaults to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class LogEntryUpdateResponse(
    val data: FilmLogEntry,
    val videoMessage: VideoMessage? = null,
    val messages: List<LogEntryUpdateMessage>,
) : java.io.Serializable
