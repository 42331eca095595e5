package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The day of the month of a diary entry; empty without a date.
 */
class DiaryDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var date: Date? = null
        set(value) {
            field = value
            // Pattern "d" gives the day without padding, for example 5 rather than 05. A null date
            // sets null text, so the view shows nothing.
            text = value?.let { SimpleDateFormat("d", Locale.getDefault()).format(it) }
        }
}
