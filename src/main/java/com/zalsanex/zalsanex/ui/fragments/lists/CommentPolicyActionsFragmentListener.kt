/*
 * Callbacks for the comment policy sheet, one for each button, each given the sheet after it has
 * been dismissed.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener

interface CommentPolicyActionsFragmentListener : ZalsanexListener {
    fun accountDefaultTapped(fragment: CommentPolicyActionsFragment)
    fun anyoneTapped(fragment: CommentPolicyActionsFragment)
    fun friendsTapped(fragment: CommentPolicyActionsFragment)
    fun youTapped(fragment: CommentPolicyActionsFragment)
}
