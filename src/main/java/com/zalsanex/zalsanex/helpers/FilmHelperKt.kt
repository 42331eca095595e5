/*
 * Gives a film summary's relationship for the currently signed-in member, and null when no member
 * id is known.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.services.CurrentMemberManager

val FilmSummary.myRelationship: FilmRelationship?
    get() {
        val myMemberId = CurrentMemberManager.memberId ?: return null
        return with(FilmHelper) { memberRelationship(myMemberId) }
    }
