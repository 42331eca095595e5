package com.zalsanex.zalsanex.ui.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import com.zalsanex.zalsanex.R
import java.util.Calendar

/**
 * Dialog for picking a date no later than today; the hosting activity must implement
 * DatePickerDialog.OnDateSetListener, since it receives the chosen date.
 */
class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Create a new instance of DatePickerDialog and return it
        val dialog = DatePickerDialog(activity as Context, R.style.ThemeOverlay_Zalsanex_MaterialAlertDialog,
            activity as DatePickerDialog.OnDateSetListener, year, month, day)
        // Blocks future dates; the limit is read once, when the dialog is built.
        dialog.datePicker.maxDate = System.currentTimeMillis();
        return dialog
    }

}
