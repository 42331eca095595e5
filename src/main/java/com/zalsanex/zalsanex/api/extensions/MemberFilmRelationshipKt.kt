/*
 * Returns a new list in the same order in which the current member's entries take the given
 * relationship, while every other entry is kept as it is.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager

fun List<MemberFilmRelationship>.updateMyRelationship(newRelationship: FilmRelationship): List<MemberFilmRelationship> {
    return this.map { element ->
        if (element.member.id == CurrentMemberManager.memberId) {
            element.copy(relationship = newRelationship)
        } else {
            element
        }
    }
}
