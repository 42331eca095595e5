package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.MemberRelationship

/** Passes a member relationship to the list screen. */
class MemberRelationshipCallback(
    val activity: ListActivity
) : (MemberRelationship) -> Any? {

    /**
     * The relationship is forwarded as received, and the handler's result is returned unchanged.
     */
    override fun invoke(relationship: MemberRelationship): Any? {
        return ListActivity.`onMemberRelationship$lambda$79`(activity, relationship)
    }
}
