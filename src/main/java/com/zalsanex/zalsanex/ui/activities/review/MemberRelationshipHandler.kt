/*
 * Lets handleMemberRelationship be passed wherever a (MemberRelationship) -> Any? function is
 * expected, handing back whatever the activity returns.
 */
package com.zalsanex.zalsanex.ui.activities.review

import com.zalsanex.api.model.MemberRelationship

// Forwards a MemberRelationship to ReviewActivity
class MemberRelationshipHandler(
    private val activity: ReviewActivity
) : (MemberRelationship) -> Any? {
    
    override fun invoke(relationship: MemberRelationship): Any? {
        return activity.handleMemberRelationship(relationship)
    }
}
