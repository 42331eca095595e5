/*
 * Holds a show's string id, serializable with both kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Required because the serializable ShowStatistics embeds this type as its show field.
 */
@Serializable
data class ShowIdentifier(
    val id: String
) : java.io.Serializable
