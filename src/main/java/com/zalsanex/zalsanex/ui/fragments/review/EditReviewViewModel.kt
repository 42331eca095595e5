package com.zalsanex.zalsanex.ui.fragments.review

// A lone line break left behind by the editor counts as empty text.
fun CharSequence?.isNullOrBlankHtml(): Boolean = this == null || isBlank() || this == "<br>"

/**
 * True only for non-null text that is neither blank nor exactly "<br>".
 */
fun CharSequence?.isNotNullOrBlankHtml(): Boolean = !isNullOrBlankHtml()
