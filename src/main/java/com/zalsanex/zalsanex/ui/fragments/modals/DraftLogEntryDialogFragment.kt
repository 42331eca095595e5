/*
 * Shows a Compose dialog offering to resume or discard a recovered draft and reports the choice
 * through DraftLogEntryListener. The dialog is dismissed before the listener is called.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.DraftLogEntry

/**
 * Offers to resume or discard a recovered draft; either choice dismisses the dialog, then tells the
 * parent fragment (or else the activity).
 */
class DraftLogEntryDialogFragment : DialogFragment() {
    /**
     * The root is a bare ComposeView whose content is set in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            DraftLogEntry(
                onResume = {
                    dismiss()
                    listener()?.onResumeEditing()
                },
                onDiscard = {
                    dismiss()
                    listener()?.onDiscardDraft()
                }
            )
        }
    }

    /**
     * The parent fragment is checked first, then the activity; if neither implements the listener,
     * a choice only closes the dialog.
     */
    private fun listener() = parentFragment as? DraftLogEntryListener ?: activity as? DraftLogEntryListener
}
