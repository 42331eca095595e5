package com.zalsanex.zalsanex.ui.composables.modals

/**
 * What the insert-link modal submits: the link's text and its address.
 */
data class Link(val title: String, val uri: String)
