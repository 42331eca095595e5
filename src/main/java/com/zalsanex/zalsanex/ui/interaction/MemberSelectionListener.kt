/*
 * Callbacks for tapping or long-clicking a member, each passing its MemberSummary.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.MemberSummary

interface MemberSelectionListener : ZalsanexListener {
    fun memberSelected(memberSummary: MemberSummary)
    fun memberLongClicked(memberSummary: MemberSummary)
}
