/*
 * Carries one string field, privateNoteLbml, and supports both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class PrivateNoteUpdateRequest(
    val privateNoteLbml: String
) : java.io.Serializable
