/*
 * Callback for picking a contributor, given by id and contribution type.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.ContributionType

interface ContributorSelectionListener {
    fun contributorSelected(contributorId: String, type: ContributionType)
}
