/*
 * Keeps only contributions whose type is not Unknown, in their original order, so each one kept
 * has a known label.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ContributionStatistics
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorStatistics

val ContributorStatistics.knownContributions: List<ContributionStatistics>
    get() = contributions.filter { it.type !is ContributionType.Unknown }
