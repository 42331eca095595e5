/*
 * Builds styled text in which items are joined by a gray separator with a space on each side.
 */
package com.zalsanex.zalsanex.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.zalsanex.zalsanex.R

object VideoStore {

  fun SpannableStringBuilder.dotSeparatedSpan(
    context: Context,
    spanStrings: List<String>
  ) {
    // Empty strings are skipped, and a separator goes before an item whenever the builder already
    // holds text. For example, ["A", "", "B"] into an empty builder gives A, space, separator,
    // space, B.
    for (spanText in spanStrings.filterNot { it.isEmpty() }) {
      if (isNotEmpty()) {
        appendSeparatorDot(context)
      }

      append(spanText)
    }
  }

  fun SpannableStringBuilder.appendSeparatorDot(context: Context) {
    appendSpace()
    append(context.getString(R.string.video_store_progress_separator))
    // Colors only the last character appended, before the trailing space is added.
    setSpan(
      ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray556677)),
      length - 1,
      length,
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    appendSpace()
  }
}
