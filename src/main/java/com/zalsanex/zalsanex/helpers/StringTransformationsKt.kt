@file:JvmName("StringTransformationsKt")

package com.zalsanex.zalsanex.helpers

import android.text.BidiFormatter

/** Returns a copy of this string with a "’s" or "’" appended, depending on whether it ends in an "s". */
val String.possessified: String
    get() = if (this.endsWith("s", ignoreCase = true)) {
        "$this’"
    } else {
        "$this’s"
    }

/**
 * Returns a copy of this string with "\u200E" (`LEFT-TO-RIGHT MARK`) prefixed.
 */
val String.leftToRightEnforced: String
    get() = "\u200E$this"

/** @see BidiFormatter.unicodeWrap */
fun String.ensureBidiCorrectness(): String =
    BidiFormatter.getInstance().unicodeWrap(this)
