/*
 * Sealed base type for the events of the member profile view.
 */
package com.zalsanex.zalsanex.ui.activities.member

sealed class MemberProfileViewEvent {

}
