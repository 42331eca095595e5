package com.zalsanex.zalsanex.ui.fragments.lists

/**
 * Argument key for the list identifier.
 */
private const val ARG_LIST_ID = "listID"

/**
 * Argument key telling whether to scroll to the end.
 */
private const val ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END"
