/*
 * Appends one space and returns the builder, so calls can chain.
 */
package com.zalsanex.zalsanex.extensions

import android.text.SpannableStringBuilder

fun SpannableStringBuilder.appendSpace(): SpannableStringBuilder = append(" ")
