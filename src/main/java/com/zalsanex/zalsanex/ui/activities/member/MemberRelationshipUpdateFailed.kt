/*
 * Event for a failed relationship update, holding the error and the following flag.
 */
package com.zalsanex.zalsanex.ui.activities.member

data class MemberRelationshipUpdateFailed(val error: Throwable, val following: Boolean) : MemberProfileViewEvent()
