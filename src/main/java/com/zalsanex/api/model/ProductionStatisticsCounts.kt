/*
 * Holds six integer tallies, from watches to reviews, serializable through both kotlinx and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
data class ProductionStatisticsCounts(
    val watches: Int,
    val likes: Int,
    val ratings: Int,
    val fans: Int,
    val lists: Int,
    val reviews: Int,
) : java.io.Serializable
