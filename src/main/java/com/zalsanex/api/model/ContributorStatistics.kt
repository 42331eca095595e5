/*
 * Wraps a list of contribution statistics for kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ContributorStatistics(
    val contributions: List<ContributionStatistics>
) : java.io.Serializable
