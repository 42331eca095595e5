/*
 * Pairs a raw contribution type string with the contributors listed under it.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.om.AContributorSummary
import com.zalsanex.om.ContributionType

import java.io.Serializable

data class LBXDFilmContributions(
    val type: String,
    val contributors: List<AContributorSummary>
) : Serializable {

    val contributionType: ContributionType? get() {
        return try {
            ContributionType.valueOf(type)
        } catch (ignored: Exception) {
            null
        }
    }
}
