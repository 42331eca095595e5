package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Response for member settings update operations.
 */
@Serializable
data class MemberSettingsUpdateResponse(
    val data: MemberAccount,
    val messages: List<MemberSettingsUpdateMessage>,
) : java.io.Serializable
