/*
 * Shows a dialog where the user picks a report reason from a fixed list, optionally types a
 * message, and sends both through the view model's reportComment, closing once that calls back.
 * The chosen index lives in the view model, while itemId is written to the instance-state bundle
 * and read back at the start of onCreateDialog. onStart disables the positive button. The choice
 * listener and the text watcher then turn it back on, and both keep it off for options 3 and 4
 * until the field has text.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.zalsanex.zalsanex.R

class ReportDialogFragment : DialogFragment() {
    /**
     * Other code checks positions 3 and 4 by number, so reordering this list changes which reasons
     * need a message.
     */
    private var reportOptionsArray: Array<String> =
        arrayOf("Abuse", "Contains spoilers", "Spam", "Plagiarism", "Other reason")
    /**
     * Only the bundle restores this, so a caller sets it before the dialog is shown.
     */
    var itemId: String? = null

    private val viewModel by viewModels<ReportDialogViewModel>()

    /**
     * The value is read from the view model, so the choice survives recreation of the fragment.
     */
    val positionSelected: Int
        get() = viewModel.positionSelected

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This restores the id before the button handlers that pass it on are created.
        savedInstanceState?.getString("itemId")?.let { itemId = it }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_Zalsanex_MaterialAlertDialog)

        val view = View.inflate(activity, R.layout.item_edit_text_row, null)
        val editedText = view.findViewById<EditText>(R.id.editText)!!
        // The error line serves as a standing hint under the field, and the choice listener swaps
        // its text.
        val editTextInput = view.findViewById<TextInputLayout>(R.id.editTextInput)!!.also {
            it.isErrorEnabled = true
            it.error = "Provide more details if appropriate."
        }

        editedText.addTextChangedListener(object : TextWatcher {
            // With option 4 and blank text, or with no choice at all (-1), the button is dimmed to
            // 0.5 and disabled; with option 0 and blank text it is enabled.
            override fun afterTextChanged(s: Editable) {
                // "Plagiarism" (3) and "Other reason" (4) require a message
                if ((positionSelected == 3 || positionSelected == 4) && s.isBlank() ||
                    positionSelected == -1
                ) {
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 0.5f
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                } else {
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 1f
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Passing the stored index re-checks the earlier row after recreation; -1 leaves every row
        // unchecked.
        return MaterialAlertDialogBuilder(requireContext())
            .setSingleChoiceItems(
                reportOptionsArray,
                positionSelected,
            ) { dialog, selected ->
                viewModel.positionSelected = selected
                // This applies the same rule as the text watcher at the moment the reason changes,
                // because no text event fires then.
                if (positionSelected == 3 || positionSelected == 4) {
                    editTextInput.hint = "Message"
                    if (positionSelected == 3) {
                        editTextInput.error = "Provide the original URL."
                    } else {
                        editTextInput.error = "Provide the reason for reporting."
                    }
                    if (editedText.text.isNotEmpty()) {
                        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 1f
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
                            true
                    } else {
                        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 0.5f
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
                            false
                    }
                } else {
                    // The other reasons allow an empty message, so the button is enabled right
                    // away.
                    editTextInput.error = "Provide more details if appropriate."
                    editTextInput.hint = "Optional message"
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 1f
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                }
            }
            .setTitle("Select the reason for reporting")
            .setPositiveButton("Report") { dialog, _ ->
                viewModel.reportComment(itemId, editedText.text) {
                    dialog.dismiss()
                }
            }
            .setView(view)
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .create()
    }

    /**
     * The dialog's buttons exist only after it has been shown, so the initial disabled state is
     * set here rather than in the builder.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).alpha = 0.5f
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        // Replaces the builder's click handling so the dialog stays open until reportComment
        // calls back.
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // This reads the field through the dialog's own view hierarchy.
            val text = (dialog as AlertDialog).findViewById<EditText>(R.id.editText)!!.text
            viewModel.reportComment(itemId, text) {
                // The safe call means nothing is dismissed if the fragment no longer holds a
                // dialog when the callback runs.
                dialog?.dismiss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onCreateDialog.
        outState.putString("itemId", itemId)
    }
}
