/*
 * Decides whether the current member may customise a film's poster, and returns false whenever
 * currentMemberAccount is null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.services.CurrentMemberManager

val FilmSummary.canICustomisePoster: Boolean
    get() {
        CurrentMemberManager.currentMemberAccount
            ?.let {
                return when {
                    // The order matters because a missing picker URL gives false whatever the
                    // flags say, and a null flag counts as false.
                    posterPickerUrl == null -> false
                    it.canHaveCustomPosters == true -> true
                    posterCustomisable == true -> true
                    else -> false
                }
            } ?: return false
    }
