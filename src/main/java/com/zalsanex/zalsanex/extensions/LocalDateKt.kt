/*
 * Formats a kotlinx LocalDate by converting it to java.time and applying either a localized style,
 * full by default, or a custom pattern, both in the default locale.
 */
package com.zalsanex.zalsanex.extensions

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

fun LocalDate.format(formatStyle: FormatStyle = FormatStyle.FULL): String {
  val formatter = DateTimeFormatter.ofLocalizedDate(formatStyle)
    .withLocale(Locale.getDefault())

  return toJavaLocalDate().format(formatter)
}

fun LocalDate.format(pattern: String): String {
  val formatter = DateTimeFormatter.ofPattern(pattern)
    .withLocale(Locale.getDefault())

  return toJavaLocalDate().format(formatter)
}
