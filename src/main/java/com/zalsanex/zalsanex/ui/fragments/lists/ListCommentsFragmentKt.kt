/*
 * Private Bundle key strings for a content owner id, start-hidden and bottom-stack flags, and an
 * update requester.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

private const val ARG_CONTENT_OWNER_ID = "com.zalsanex.zalsanex.contentOwnerId"
private const val ARG_STARTS_HIDDEN = "startsHidden"
private const val ARG_IS_BOTTOM_STACK = "isBottomStack"
private const val ARG_UPDATE_REQUESTER = "updateRequester"
