/*
 * Styles the feature name inside the close-friends warning label with a gray color and a semibold
 * font span, found by searching the full warning string for the name.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCloseFriendsWarningBinding
import com.zalsanex.zalsanex.helpers.Fonts

fun ItemCloseFriendsWarningBinding.boldCloseFriends() {
  val context = root.context
  val label = label

  val builder = SpannableStringBuilder()
  val toBold = context.getString(R.string.close_friends_feature_name)
  val fromRes = context.getString(R.string.close_friends_warning)
  // Only the first occurrence is styled, and the warning string must contain the feature name,
  // since indexOf returns -1 otherwise.
  val index = fromRes.indexOf(toBold)

  builder.append(fromRes)
  builder.setSpan(
    ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray334455)),
    index,
    index + toBold.length,
    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
  )
  builder.setSpan(
    Fonts.getSpan(Fonts.Style.SEMIBOLD),
    index,
    index + toBold.length,
    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
  )

  label.text = SpannedString(builder)
}
