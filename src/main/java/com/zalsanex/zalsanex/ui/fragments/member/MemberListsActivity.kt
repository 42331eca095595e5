/*
 * Lets a member id string be compared against the signed-in member's id.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.zalsanex.services.CurrentMemberManager

fun String.isMe() = this == CurrentMemberManager.memberId
