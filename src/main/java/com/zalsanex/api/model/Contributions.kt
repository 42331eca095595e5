package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * The contributors to a production for one contribution type.
 */
@Serializable
data class Contributions(
    val type: ContributionType,
    val contributors: List<ContributorSummary>,
) : java.io.Serializable
