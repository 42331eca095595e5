/*
 * Carries the result of a private note update: data may be omitted and defaults to null, but
 * messages has no default and must be present when decoded.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class PrivateNoteUpdateResponse(
    val data: Nullable<PrivateNote>? = null,
    val messages: List<PrivateNoteUpdateMessage>,
) : java.io.Serializable
