/*
 * Carries one contributor's id and name, with optional role and image fields that default to null
 * when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Because it is also java.io.Serializable, any non-null Image value must support Java
 * serialization too.
 */
@Serializable
data class ContributorSummary(
    val id: String,
    val name: String,
    val characterName: String? = null,
    val tmdbid: String? = null,
    val poster: Image? = null,
    @Deprecated("This property is deprecated.")
    val customPoster: Image? = null
) : java.io.Serializable
