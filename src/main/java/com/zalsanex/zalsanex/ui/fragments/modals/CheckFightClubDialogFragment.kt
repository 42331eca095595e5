/*
 * Shows the CheckFightClub composable inside a dialog through a ComposeView. The first callback
 * closes the dialog and then notifies a CheckFightClubDialogListener, while the second only closes
 * it.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.CheckFightClub

class CheckFightClubDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            CheckFightClub(
                {
                    dismiss()
                    // Prefer the parent fragment as listener, falling back to the host activity.
                    val listener = parentFragment as? CheckFightClubDialogListener
                        ?: activity as? CheckFightClubDialogListener
                    // If neither the parent fragment nor the activity implements the listener, the
                    // dialog closes without notifying anyone.
                    listener?.onPublish()
                },
                { dismiss() }
            )
        }
    }
}
