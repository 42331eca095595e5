/*
 * Serializable holder of a show's watch, like and rating counts.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ShowStatisticsCounts (
    val watches: Int,
    val likes: Int,
    val ratings: Int
) : java.io.Serializable
