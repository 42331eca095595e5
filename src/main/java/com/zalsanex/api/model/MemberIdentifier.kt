/*
 * Wraps a member's string id for both kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MemberIdentifier(
    val id: String,
) : java.io.Serializable
