/*
 * Builds a title-less dialog showing the dialog_login layout over a transparent window background.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.zalsanex.zalsanex.R

class ProgressDialog(context: Context) : Dialog(context) {
    init {
        // This must run before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_login)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
