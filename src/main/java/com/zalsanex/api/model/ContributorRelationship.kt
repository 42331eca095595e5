/*
 * Holds an optional custom poster image, which is null unless supplied.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ContributorRelationship(
    val customPoster: Image? = null
) : java.io.Serializable
