/*
 * Confirms signing out through a Compose modal. Only the confirm button reaches
 * SignOutDialogListener, and it dismisses the dialog first.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.SignOutModal

/**
 * Confirms signing out; confirming dismisses the dialog, then tells the parent fragment (or else the
 * activity).
 */
class SignOutDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            // Cancel only dismisses, so the listener never hears about it. On confirm, a parent
            // fragment that implements the listener is preferred over the activity.
            SignOutModal(
                onSignOut = {
                    dismiss()
                    (parentFragment as? SignOutDialogListener ?: activity as? SignOutDialogListener)?.onSignOut()
                },
                onCancel = { dismiss() }
            )
        }
    }
}
