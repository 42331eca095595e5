/*
 * A text view that sets its text once, at construction, to the version name that the package
 * manager reports for its own package; it does not update afterwards.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows the installed app's version name.
 */
class VersionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        text = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
