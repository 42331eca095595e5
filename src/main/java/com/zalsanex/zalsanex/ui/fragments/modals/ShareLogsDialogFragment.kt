/*
 * Asks for confirmation before the app's logs are shared, using the generic ConfirmationModal. All
 * its texts come from string resources. Tapping Share dismisses the dialog, then calls
 * ShareLogsDialogListener on the parent fragment or, failing that, the activity. Cancel only
 * dismisses.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.ConfirmationModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration

/**
 * Asks before sending the app's logs; sharing dismisses the dialog, then tells the parent fragment
 * (or else the activity).
 */
class ShareLogsDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            // The strings are resolved inside composition, so they follow the current
            // configuration's locale.
            ConfirmationModal(
                title = stringResource(R.string.share_logs_dialog_title),
                content = stringResource(R.string.share_logs_dialog_message),
                positive = ButtonConfiguration(label = stringResource(R.string.action_share)) {
                    // The dialog is dismissed first, then the listener is looked up with the
                    // parent fragment ahead of the activity. If neither implements it, sharing
                    // does nothing.
                    dismiss()
                    (parentFragment as? ShareLogsDialogListener ?: activity as? ShareLogsDialogListener)?.onShareLogs()
                },
                negative = ButtonConfiguration(label = stringResource(R.string.action_cancel)) { dismiss() },
            )
        }
    }
}
