/*
 * Wraps the activity-result API so a caller registers a plain lambda that receives the result code
 * and returned intent of any activity started through the returned launcher.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

fun ComponentActivity.registerForActivityResult(
  callback: (resultCode: Int, data: Intent?) -> Unit
): ActivityResultLauncher<Intent> {
  return registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    ActivityResultCallback { callback(it.resultCode, it.data) }
  )
}
