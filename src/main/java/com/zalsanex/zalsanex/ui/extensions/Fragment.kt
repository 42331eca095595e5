/*
 * Gives fragments shortcuts for loading drawables and colors through the host context, plus the
 * same result-code-and-intent wrapper over the start-for-result contract that activities get.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Uses requireContext, so calling this or getColor while the fragment is detached throws rather
 * than returning null.
 */
fun Fragment.getDrawable(@DrawableRes id: Int): Drawable? {
  return ContextCompat.getDrawable(requireContext(), id)
}

fun Fragment.getColor(@ColorRes id: Int): Int {
  return ContextCompat.getColor(requireContext(), id)
}

fun Fragment.registerForActivityResult(
  callback: (resultCode: Int, data: Intent?) -> Unit
): ActivityResultLauncher<Intent> {
  return registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    ActivityResultCallback { callback(it.resultCode, it.data) }
  )
}
