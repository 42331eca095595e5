package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * How many films a contributor has for one contribution type.
 */
@Serializable
data class ContributionStatistics(
    val type: ContributionType,
    val filmCount: Int,
) : java.io.Serializable
