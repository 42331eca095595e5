/*
 * Callbacks for tapping like, with a liked flag, and for viewing who liked.
 */
package com.zalsanex.zalsanex.ui.interaction

interface LikeInteractionListener {
    fun likeTapped(liked: Boolean)
    fun viewLikesTapped()
}
