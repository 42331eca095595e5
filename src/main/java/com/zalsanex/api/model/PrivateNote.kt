package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * A private note.
 *
 * @property text the private note in plain text
 * @property textLbml the private note as an LBML string
 * @property whenCreated the time this note was created
 * @property whenUpdated the time this note was last updated
 */
@Serializable
data class PrivateNote(
    val text: String,
    val textLbml: String,
    val whenCreated: Instant,
    val whenUpdated: Instant,
) : java.io.Serializable
