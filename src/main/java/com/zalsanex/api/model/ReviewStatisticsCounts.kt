/*
 * Holds comment and like totals as plain Ints, serializable through both kotlinx and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ReviewStatisticsCounts(val comments: Int, val likes: Int) : java.io.Serializable
