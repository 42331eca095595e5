/*
 * Adds a literal single space to a kotlinx-datetime format.
 */
package com.zalsanex.zalsanex.extensions

import kotlinx.datetime.format.DateTimeFormatBuilder

fun DateTimeFormatBuilder.space() {
  chars(" ")
}
