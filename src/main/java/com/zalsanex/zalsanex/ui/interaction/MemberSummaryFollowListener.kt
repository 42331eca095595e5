/*
 * Single callback asking the implementer to flip the follow state.
 */
package com.zalsanex.zalsanex.ui.interaction

interface MemberSummaryFollowListener {
    fun toggleFollow()
}
