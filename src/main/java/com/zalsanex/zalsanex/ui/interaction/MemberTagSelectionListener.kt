/*
 * Callback for clicking a member tag, passing the MemberTag.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.api.model.MemberTag

interface MemberTagSelectionListener : ZalsanexListener {
    fun tagClicked(tag: MemberTag)
}
