/*
 * A MemberProfileViewEvent carrying the Throwable from a failed load.
 */
package com.zalsanex.zalsanex.ui.activities.member

data class MemberLoadFailed(val error: Throwable) : MemberProfileViewEvent()
