/*
 * This list view event carries the message text for a failed comment-policy update.
 */
package com.zalsanex.zalsanex.ui.activities.list

data class ListCommentPolicyUpdateFailed(val message: String) : ListViewEvent()
