/*
 * Callbacks for taps and long presses on a member's film items, with separate pairs for
 * MemberFilmRelationship and MemberFilmViewingRelationship so each kind arrives with its own type.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberFilmViewingRelationship

interface MemberFilmRelationshipSelectionListener {
    fun memberFilmRelationshipOnClick(memberFilmRelationship: MemberFilmRelationship)
    fun memberFilmRelationshipOnLongPress(memberFilmRelationship: MemberFilmRelationship)
    fun memberFilmViewingRelationshipOnClick(memberFilmViewingRelationship: MemberFilmViewingRelationship)
    fun memberFilmViewingRelationshipOnLongPress(memberFilmViewingRelationship: MemberFilmViewingRelationship)
}
