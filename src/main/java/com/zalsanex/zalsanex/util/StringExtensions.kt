/*
 * Null-tolerant blank checks, first-letter capitalisation, list joining for labels, and escaping
 * of quotes and control characters.
 */
package com.zalsanex.zalsanex.util

import com.xk72.lang.StringUtils

fun String?.present(): Boolean {
    return if (this == null) false else StringUtils.isNotBlank(this)
}

fun String?.blank(): Boolean {
    return if (this == null) true else StringUtils.isBlank(this)
}

/**
 * Only the first character is title-cased, so "hELLO" becomes "HELLO".
 */
fun String.capitalise(): String {
    return if (this.isNotEmpty())
        this[0].titlecase() + this.substring(1)
    else this
}

/**
 * Items are matched by value against the first and last entries; for distinct items ["a","b","c"],
 * this gives "a, b and c".
 */
fun List<String>.joinForLabelling(separator: String = ", "): String {
    if (this.isEmpty()) {
        return ""
    }

    if (this.size == 1) {
        return this.first()
    }

    return joinToString("") { item ->
        when(item) {
            this.first() -> {
                item
            }
            this.last() -> {
                " and $item"
            }
            else -> {
                "$separator$item"
            }
        }
    }
}

// Escapes single quotes and control characters other than tab as \uXXXX
fun String.escaped(): String = buildString {
    for (char in this@escaped) when {
        char != '\'' && char !in '\u0000'..'\u0008' && char !in '\n'..'\u001f' -> append(char)
        else -> {
            append("\\u")
            append("%04x".format(char.code))
        }
    }
}
